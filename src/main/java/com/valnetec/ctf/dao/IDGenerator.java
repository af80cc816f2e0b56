package com.valnetec.ctf.dao;

/**
 * Hands out string IDs taken from a database sequence. keyName and strTable name that sequence.
 */
public interface IDGenerator {
	/**
	 * 从sequence中取出唯一序列号.
	 * @param keyName 序列表名<br> 
	 * @param iLength 返回序号长度<br>
	 * @return String ID类
	 */
	public String getID(String keyName, int iLength);

	/**
	 * 从sequence中取出唯一序列号.
	 * @param keyName 序列表名
	 * @return String ID类,默认10位
	 */
	public String getID(String keyName);

	/**
	 * 从sequence中取出唯一序列号.
	 * @param strTable 序列表名<br>
	 * @param iLength 返回序号长度<br>
	 * @param iTotal 需要生成id的个数<br>
	 * @return String ID数组.
	 */
	public String[] getIDs(String strTable, int iLength, int iTotal);
}
