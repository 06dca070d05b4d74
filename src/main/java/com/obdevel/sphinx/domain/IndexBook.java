/*
 * Plain holder for one book row read from the search index: each field has a getter and setter,
 * and nothing is checked or derived inside the class. ConnectIndexProxy searches produce these
 * objects. IndexBookUtils.paraseIndexBook then rewrites price and addtime in place and fills the
 * _hl, showBizType and haspic fields. So the same object holds raw index values before that pass
 * and display values after it, and code reading it must know which stage it is at.
 */
package com.obdevel.sphinx.domain;

/**
 * 索引图书实体，字段名与 ConnectIndex 查询的列名一致，由 DomainTransform 按列名填充
 */
public class IndexBook {

	private String id;
	/**
	 * The only non-string field. After parsing, 1 gives showBizType "shop", 2 gives "bookstall"
	 * and 3 gives "shopbookstall".
	 */
	private Integer biztype;
	private String itemname;
	private String shopname;
	private String shopid;
	private String userid;
	private String catid;
	private String author;
	private String press;
	private String pubdate;
	/**
	 * Raw index text such as "25.5". Parsing overwrites it with two decimals, "25.50".
	 */
	private String price;
	/**
	 * Epoch seconds as text before parsing, such as "1700000000". After parsing it is a yyyy-MM-dd
	 * date in the system time zone.
	 */
	private String addtime;
	private String isbn;
	private String imgurl;
	private String quality;
	private String salestatus;
	private String area;
	private String number;
	private String tag;
	private String itemdesc;
	/**
	 * The keyword match is wrapped in <lable style='color:red;'> and HTML-escaped inside it:
	 * keyword "<b>" turns "红楼梦<b>" into "红楼梦<lable style='color:red;'>&lt;b&gt;</lable>". With no
	 * match it is a plain copy of itemname, and the other _hl fields follow the same rule.
	 */
	private String itemname_hl;
	private String itemdesc_hl;
	private String author_hl;
	private String press_hl;
	/**
	 * Display name derived from biztype during parsing, left null until then.
	 */
	private String showBizType;
	/**
	 * Set to "true" for a non-empty imgurl. An empty imgurl leaves it null.
	 */
	private String haspic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getBiztype() {
		return biztype;
	}

	public void setBiztype(Integer biztype) {
		this.biztype = biztype;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPress() {
		return press;
	}

	public void setPress(String press) {
		this.press = press;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getSalestatus() {
		return salestatus;
	}

	public void setSalestatus(String salestatus) {
		this.salestatus = salestatus;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getItemdesc() {
		return itemdesc;
	}

	public void setItemdesc(String itemdesc) {
		this.itemdesc = itemdesc;
	}

	public String getItemname_hl() {
		return itemname_hl;
	}

	public void setItemname_hl(String itemname_hl) {
		this.itemname_hl = itemname_hl;
	}

	public String getItemdesc_hl() {
		return itemdesc_hl;
	}

	public void setItemdesc_hl(String itemdesc_hl) {
		this.itemdesc_hl = itemdesc_hl;
	}

	public String getAuthor_hl() {
		return author_hl;
	}

	public void setAuthor_hl(String author_hl) {
		this.author_hl = author_hl;
	}

	public String getPress_hl() {
		return press_hl;
	}

	public void setPress_hl(String press_hl) {
		this.press_hl = press_hl;
	}

	public String getShowBizType() {
		return showBizType;
	}

	public void setShowBizType(String showBizType) {
		this.showBizType = showBizType;
	}

	public String getHaspic() {
		return haspic;
	}

	public void setHaspic(String haspic) {
		this.haspic = haspic;
	}
}
