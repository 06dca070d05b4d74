-- Shop databases: the main database maps a user to a shard table, the shard holds the descriptions.
CREATE DATABASE IF NOT EXISTS shop_main CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS shop_shard_1 CHARACTER SET utf8mb4;

CREATE TABLE IF NOT EXISTS shop_main.userMap (
	userId BIGINT NOT NULL PRIMARY KEY,
	tableId INT NOT NULL
);
CREATE TABLE IF NOT EXISTS shop_main.tableMap (
	tableId INT NOT NULL PRIMARY KEY,
	masterHost VARCHAR(64) NOT NULL,
	dbName VARCHAR(64) NOT NULL
);

-- one pair of description tables per shard table id (here 7)
CREATE TABLE IF NOT EXISTS shop_shard_1.itemDesc_7 (
	itemId BIGINT NOT NULL PRIMARY KEY,
	itemDesc TEXT
);
CREATE TABLE IF NOT EXISTS shop_shard_1.saledItemDesc_7 (
	itemId BIGINT NOT NULL PRIMARY KEY,
	itemDesc TEXT
);

-- the account conf.xml names under shop-database-params.public-connect
CREATE USER IF NOT EXISTS 'shop'@'127.0.0.1' IDENTIFIED BY 'shop';
CREATE USER IF NOT EXISTS 'shop'@'localhost' IDENTIFIED BY 'shop';
GRANT SELECT ON shop_main.* TO 'shop'@'127.0.0.1', 'shop'@'localhost';
GRANT SELECT ON shop_shard_1.* TO 'shop'@'127.0.0.1', 'shop'@'localhost';
