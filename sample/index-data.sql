-- Sample books for searchd (SphinxQL). product_all holds every online book, product the unsold
-- ones, product_sold the sold ones; unproduct holds the offline books.
REPLACE INTO product_all (id, _itemname, _author, _press, isbn, x_itemname, x_author, x_press, itemdesc, _shopname, _tag,
	biztype, itemname, shopname, shopid, userid, catid, author, press, pubdate, price, addtime, imgurl, quality, salestatus, area, number, tag,
	certifystatus, isdeleted, shopstatus, catid1, hasimg, rank) VALUES
(1001, '红楼梦', '曹雪芹', '人民文学出版社', '9787020002207', '红楼梦', '曹雪芹', '人民文学出版社', '八十回本，品相良好', '书香书店', '古典',
	1, '红楼梦', '书香书店', 501, 9001, 9014002000000000, '曹雪芹', '人民文学出版社', '1982-03', 25.5, 1700000000, 'http://img.example/1001.jpg', 85, 0, '北京', 3, '古典',
	1, 0, 1, 9000000000000000, 1, 10),
(1002, '三国演义', '罗贯中', '人民文学出版社', '9787020008728', '三国演义', '罗贯中', '人民文学出版社', '上下两册', '旧书摊', '古典',
	2, '三国演义', '旧书摊', 602, 9002, 9014002000000000, '罗贯中', '人民文学出版社', '1998-05', 18, 1700086400, '', 100, 1, '上海', 1, '古典',
	1, 0, 1, 9000000000000000, 0, 5),
(1003, '史记', '司马迁', '中华书局', '9787101003048', '史记', '司马迁', '中华书局', '全十册', '书香书店', '历史',
	1, '史记', '书香书店', 501, 9001, 10004011000000000, '司马迁', '中华书局', '1982-11', 120, 1700172800, 'http://img.example/1003.jpg', 90, 0, '北京', 12, '历史',
	1, 0, 1, 10000000000000000, 1, 8),
(1004, '红楼梦新证', '周汝昌', '人民文学出版社', '9787020033591', '红楼梦新证', '周汝昌', '人民文学出版社', '未经认证', '书香书店', '红学',
	1, '红楼梦新证', '书香书店', 501, 9001, 9014000000000000, '周汝昌', '人民文学出版社', '1976-04', 30, 1700259200, '', 80, 0, '北京', 2, '红学',
	0, 0, 1, 9000000000000000, 0, 1);

REPLACE INTO product (id, _itemname, _author, _press, isbn, x_itemname, x_author, x_press, itemdesc, _shopname, _tag,
	biztype, itemname, shopname, shopid, userid, catid, author, press, pubdate, price, addtime, imgurl, quality, salestatus, area, number, tag,
	certifystatus, isdeleted, shopstatus, catid1, hasimg, rank) VALUES
(1001, '红楼梦', '曹雪芹', '人民文学出版社', '9787020002207', '红楼梦', '曹雪芹', '人民文学出版社', '八十回本，品相良好', '书香书店', '古典',
	1, '红楼梦', '书香书店', 501, 9001, 9014002000000000, '曹雪芹', '人民文学出版社', '1982-03', 25.5, 1700000000, 'http://img.example/1001.jpg', 85, 0, '北京', 3, '古典',
	1, 0, 1, 9000000000000000, 1, 10),
(1003, '史记', '司马迁', '中华书局', '9787101003048', '史记', '司马迁', '中华书局', '全十册', '书香书店', '历史',
	1, '史记', '书香书店', 501, 9001, 10004011000000000, '司马迁', '中华书局', '1982-11', 120, 1700172800, 'http://img.example/1003.jpg', 90, 0, '北京', 12, '历史',
	1, 0, 1, 10000000000000000, 1, 8),
(1004, '红楼梦新证', '周汝昌', '人民文学出版社', '9787020033591', '红楼梦新证', '周汝昌', '人民文学出版社', '未经认证', '书香书店', '红学',
	1, '红楼梦新证', '书香书店', 501, 9001, 9014000000000000, '周汝昌', '人民文学出版社', '1976-04', 30, 1700259200, '', 80, 0, '北京', 2, '红学',
	0, 0, 1, 9000000000000000, 0, 1);

REPLACE INTO product_sold (id, _itemname, _author, _press, isbn, x_itemname, x_author, x_press, itemdesc, _shopname, _tag,
	biztype, itemname, shopname, shopid, userid, catid, author, press, pubdate, price, addtime, imgurl, quality, salestatus, area, number, tag,
	certifystatus, isdeleted, shopstatus, catid1, hasimg, rank) VALUES
(1002, '三国演义', '罗贯中', '人民文学出版社', '9787020008728', '三国演义', '罗贯中', '人民文学出版社', '上下两册', '旧书摊', '古典',
	2, '三国演义', '旧书摊', 602, 9002, 9014002000000000, '罗贯中', '人民文学出版社', '1998-05', 18, 1700086400, '', 100, 1, '上海', 1, '古典',
	1, 0, 1, 9000000000000000, 0, 5);

REPLACE INTO unproduct (id, _itemname, _author, _press, isbn, x_itemname, x_author, x_press, itemdesc, _shopname, _tag,
	biztype, itemname, shopname, shopid, userid, catid, author, press, pubdate, price, addtime, imgurl, quality, salestatus, area, number, tag,
	certifystatus, isdeleted, shopstatus, catid1, hasimg, rank) VALUES
(2001, '围城', '钱钟书', '人民文学出版社', '9787020024759', '围城', '钱钟书', '人民文学出版社', '下架旧书', '书香书店', '现代',
	1, '围城', '书香书店', 501, 9001, 9014000000000000, '钱钟书', '人民文学出版社', '1991-02', 15, 1700000000, 'http://img.example/2001.jpg', 70, 0, '北京', 1, '现代',
	1, 0, 0, 9000000000000000, 1, 3),
(2002, '围城', '钱钟书', '三联书店', '9787108006646', '围城', '钱钟书', '三联书店', '已售旧书', '旧书摊', '现代',
	2, '围城', '旧书摊', 602, 9002, 9014000000000000, '钱钟书', '三联书店', '2002-05', 22, 1700086400, '', 95, 1, '上海', 1, '现代',
	1, 0, 0, 9000000000000000, 0, 2);
