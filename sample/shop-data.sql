-- Sample shop data: user 9001 lives in shard table 7 of shop_shard_1.
REPLACE INTO shop_main.userMap (userId, tableId) VALUES (9001, 7);
REPLACE INTO shop_main.tableMap (tableId, masterHost, dbName) VALUES (7, '127.0.0.1:3306', 'shop_shard_1');
REPLACE INTO shop_shard_1.itemDesc_7 (itemId, itemDesc) VALUES (1001, '红楼梦，八十回本，品相良好，无划线。');
REPLACE INTO shop_shard_1.saledItemDesc_7 (itemId, itemDesc) VALUES (1003, '史记全十册，已售出。');
