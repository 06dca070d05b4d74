package com.obdevel.verify.interfaces;

/**
 * 动作审核顶级接口类
 */
public interface IJudge {

	/**
	 * 修改相关帖子状态
	 * @param ids 传回需要修改的ID值
	 * @param num  审核的状态
	 * @param s 判断是从库图书 还是 摊位图书
	 * @throws Exception 
	 */
	public boolean updateStatus(StringBuffer ids, int num, String s) throws Exception;

	/**
	 * 修改相关帖子状态  为删除
	 * @param ids 传回需要修改的ID值
	 * @param s 判断是从库图书 还是 摊位图书
	 * @throws Exception 
	 */
	public boolean deleteStatus(StringBuffer ids, String s) throws Exception;
	
	/**
	 * 转移图书到回收站
	 * @param ids 传回需要修改的ID值
	 * @param s 判断是从库图书 还是 摊位图书
	 * @throws Exception 
	 */
	public boolean softDeleteStatus(StringBuffer ids, String s) throws Exception;

	/**
	 * @param ids 传回需要修改的ID值
	 * @param s 判断是从库图书 还是 摊位图书
	 * @throws Exception 
	 */
	public boolean recoveryStatus(StringBuffer ids, String s) throws Exception;

	/**
	 * 关闭连接
	 */
	public void closeConnection();

	
	/**
	 * Callers pass 1 as the increment and -100 for the mark action, with the ids joined by commas.
	 */
	public boolean updateTrust(StringBuffer shopItemIds, String s, int i) throws Exception;
	
}
