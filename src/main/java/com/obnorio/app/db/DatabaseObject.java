/*
 * Defines the local schema for two tables, user data and home-page data. For each table it gives
 * column-name constants, a PROJECT array of those names, matching INDEX_ cursor positions, create
 * and drop SQL, and a converter from the entity to ContentValues. DBOpenHelper runs the DROP_SQL
 * and CREATE_SQL strings. DBService writes with getContentValues and reads by passing PROJECT as
 * the column list, then uses the INDEX_ constants as cursor positions. DBOpenHelper opens the
 * database with its own name and version constants, not with the DATABASE_NAME and
 * DATABASE_VERSION declared here.
 */
package com.obnorio.app.db;

import android.content.ContentValues;

import com.obnorio.app.entity.IndexData;
import com.obnorio.app.entity.UserData;

/**
 * USER_TABLE and INDEX_TABLE are built into each CREATE_SQL and used by DBService for queries.
 * Each DROP_SQL writes its table name out literally, so renaming a table means changing that
 * string too.
 */
public class DatabaseObject {
	// 数据库名称
	public static final String DATABASE_NAME = "ita_database.db";
	// 版本号
	public static final int DATABASE_VERSION = 2;
	//用户信息表
	public static final String USER_TABLE = "user_table";
	//首页数据表
	public static final String INDEX_TABLE = "index_table";
	
	
	//用户信息表
	public static final class UserTable {
		
		/**
		 * This is the only integer column. CREATE_SQL makes it the autoincrement primary key, so
		 * SQLite assigns it and getContentValues never supplies it.
		 */
		public static final String FIELD_USER_ID = "user_id";	
		/**
		 * The phone column is declared varchar(11). SQLite does not enforce declared varchar
		 * lengths, so this and the other lengths in CREATE_SQL neither cut nor reject longer
		 * values.
		 */
		public static final String FIELD_USER_PHONE = "user_phone";
		public static final String FIELD_PASSWORD = "password";
		public static final String FIELD_REALNAME = "real_name";
		public static final String FIELD_IDCARD = "id_card";
		/**
		 * This flag, the other is_ flags and the status columns below are declared varchar(1).
		 * They are read back with getString into String setters, not as booleans.
		 */
		public static final String FIELD_ISREALNAMEAUTH = "is_real_name_auth";
		public static final String FIELD_BANKTYPE = "bank_type";
		public static final String FIELD_BANKNO = "bank_no";
		public static final String FIELD_BANKDESC = "bank_desc";
		public static final String FIELD_ISBANKBIND = "is_bank_bind";
		//isQuickpay  快捷支付标识
		public static final String FIELD_ISQUICKPAY = "is_quick_pay";
		//payId   第三方支付标识2
		public static final String FIELD_PAYID = "pay_id";
		//payNo   第三方会员标识
		public static final String FIELD_PAYNO= "pay_no";
		//isPayNo  第三方支付标识
		public static final String FIELD_ISPAYNO = "is_pay_no";
		//regSource  用户注册来源
		public static final String FIELD_REGSOURCE = "reg_source";
		//enabled  启用状态 
		public static final String FIELD_ENABLED = "enabled";
		//expired    账户失效状态 
		public static final String FIELD_EXPIRED = "expired";
		//locked   账户锁定状态 
		public static final String FIELD_LOCKED = "locked";
		//headPath 用户头像保存路径 
		public static final String FIELD_HEADPATH = "head_path";
		
		//字段配置
		public static final String[] PROJECT = new String[]{
			FIELD_USER_ID,
			FIELD_USER_PHONE,
			FIELD_PASSWORD,
			FIELD_REALNAME,
			FIELD_IDCARD,
			FIELD_ISREALNAMEAUTH,			
			FIELD_BANKTYPE,
			FIELD_BANKNO,
			FIELD_BANKDESC,
			FIELD_ISBANKBIND,
			FIELD_ISQUICKPAY,
			FIELD_PAYID,
			FIELD_PAYNO,
			FIELD_ISPAYNO,
			FIELD_REGSOURCE,
			FIELD_ENABLED,
			FIELD_EXPIRED,
			FIELD_LOCKED,
			FIELD_HEADPATH
		};
		//字段配置的具体索引值，项目索引从0开始，与project的数组顺序一致
		public static final int INDEX_USER_ID = 0;
		/**
		 * These positions are valid only because findUserData passes PROJECT as its column list.
		 * Putting a new name into the middle of PROJECT means renumbering every index after it,
		 * and every read in findUserData shifts with them.
		 */
		public static final int INDEX_USER_PHONE = 1;
		public static final int INDEX_PASSWORD = 2;
		public static final int INDEX_REALNAME = 3;
		public static final int INDEX_IDCARD = 4;
		public static final int INDEX_ISREALNAMEAUTH = 5;
		public static final int INDEX_BANKTYPE = 6;
		public static final int INDEX_BANKNO = 7;
		public static final int INDEX_BANKDESC = 8;
		public static final int INDEX_ISBANKBIND = 9;
		public static final int INDEX_ISQUICKPAY = 10;
		public static final int INDEX_PAYID = 11;
		public static final int INDEX_PAYNO = 12;
		public static final int INDEX_ISPAYNO = 13;
		public static final int INDEX_REGSOURCE = 14;
		public static final int INDEX_ENABLED = 15;
		public static final int INDEX_EXPIRED = 16;
		public static final int INDEX_LOCKED = 17;
		/**
		 * INDEX_HEADPATH, 18, is the last of PROJECT's 19 entries. A new column has to be appended
		 * to PROJECT, CREATE_SQL and getContentValues, with a new index here and a read in
		 * findUserData.
		 */
		public static final int INDEX_HEADPATH = 18;
		
		//表结构 
		public static String CREATE_SQL= "CREATE TABLE IF NOT EXISTS  "
							+ USER_TABLE+" ( "
		                   + FIELD_USER_ID + " integer primary key autoincrement, "
		                   + FIELD_USER_PHONE + " varchar(11), "
					       + FIELD_PASSWORD + " varchar(60),"
					       + FIELD_REALNAME + " varchar(45),"
		                   + FIELD_IDCARD + " varchar(18),"
		                   + FIELD_ISREALNAMEAUTH + " varchar(1),"		                   
		                   + FIELD_BANKTYPE + " varchar(10),"
		                   + FIELD_BANKNO + " varchar(45)," 
		                   + FIELD_BANKDESC + " varchar(45)," 
		                   + FIELD_ISBANKBIND + " varchar(1)," 
		                   + FIELD_ISQUICKPAY + " varchar(1)," 
		                   + FIELD_PAYID + " varchar(45)," 
		                   + FIELD_PAYNO + " varchar(45)," 
		                   + FIELD_ISPAYNO + " varchar(1)," 
		                   + FIELD_REGSOURCE + " varchar(1)," 
		                   + FIELD_ENABLED + " varchar(1)," 
		                   + FIELD_EXPIRED + " varchar(1)," 
		                   + FIELD_LOCKED + " varchar(1)," 
		                   + FIELD_HEADPATH + " varchar(100)" 
		                   + ");";
		//删除sql的语句
		public static final String DROP_SQL = "DROP TABLE IF EXISTS user_table ;"; 
		/**
		 * Builds insert values for every column except user_id, each keyed by the same FIELD_
		 * constant used in CREATE_SQL. For example, getHeadPath() goes to head_path. A null getter
		 * result is stored as SQL NULL, which findUserData later skips. That gives 18 values
		 * against PROJECT's 19 names.
		 */
		public static ContentValues getContentValues(UserData entity){
			// ContentValues以键值对的形式存放数据
			ContentValues cv = new ContentValues();
			cv.put(UserTable.FIELD_USER_PHONE, entity.getUserPhone());
			cv.put(UserTable.FIELD_PASSWORD, entity.getPassword());
			cv.put(UserTable.FIELD_REALNAME, entity.getRealName());
			cv.put(UserTable.FIELD_IDCARD, entity.getIdCard());
			cv.put(UserTable.FIELD_ISREALNAMEAUTH, entity.getIsRealNameAuth());
			cv.put(UserTable.FIELD_BANKTYPE, entity.getBankType());
			cv.put(UserTable.FIELD_BANKNO, entity.getBankNo());
			cv.put(UserTable.FIELD_BANKDESC, entity.getBankDesc());
			cv.put(UserTable.FIELD_ISBANKBIND, entity.getIsBankBind());
			cv.put(UserTable.FIELD_ISQUICKPAY, entity.getIsQuickPay());
			cv.put(UserTable.FIELD_PAYID, entity.getPayId());
			cv.put(UserTable.FIELD_PAYNO, entity.getPayNo());
			cv.put(UserTable.FIELD_ISPAYNO, entity.getIsPayNo());
			cv.put(UserTable.FIELD_REGSOURCE, entity.getRegSource());
			cv.put(UserTable.FIELD_ENABLED, entity.getEnabled());
			cv.put(UserTable.FIELD_EXPIRED, entity.getExpired());
			cv.put(UserTable.FIELD_LOCKED, entity.getLocked());
			cv.put(UserTable.FIELD_HEADPATH, entity.getHeadPath());
			return cv;
		}
	}
	//首页数据表
	public static final class IndexTable {
		
		/**
		 * id is the autoincrement key of index_table. Like user_id, it is left out of
		 * getContentValues and never read back.
		 */
		public static final String FIELD_ID = "id";	
		public static final String FIELD_PROJECT_ID = "project_id";
		/**
		 * From here on the column names use the camelCase spellings given in these strings, unlike
		 * project_id. CREATE_SQL, PROJECT and the ContentValues keys all read these constants, so
		 * they stay consistent as long as only the constants are used.
		 */
		public static final String FIELD_RETURN_RATE = "returnRate";
		public static final String FIELD_PROJECT_TERM = "projectTerm";
		/**
		 * CREATE_SQL declares termUnit as varchar(2) and projectTerm as varchar(3). As with the
		 * user table, SQLite does not truncate values to these lengths.
		 */
		public static final String FIELD_TERM_UNIT = "termUnit";
		public static final String FIELD_PROJECT_NAME = "projectName";
		public static final String FIELD_IS_ENABLE = "isEnable";
		public static final String FIELD_CAN_AMOUNT = "canAmount";
		public static final String FIELD_ACTIVITY_TYPE = "activityType";
		public static final String FIELD_LOWBID_AMOUNT = "lowBidAmount";
		public static final String FIELD_HIDBID_AMOUNT = "higBidAmount";
		public static final String FIELD_LOAN_AMOUNT = "loanAmount";
				
		//字段配置
		public static final String[] PROJECT = new String[]{
			FIELD_ID,
			FIELD_PROJECT_ID,
			FIELD_RETURN_RATE,
			FIELD_PROJECT_TERM,
			FIELD_TERM_UNIT,
			FIELD_PROJECT_NAME,			
			FIELD_IS_ENABLE,
			FIELD_CAN_AMOUNT,
			FIELD_ACTIVITY_TYPE,
			FIELD_LOWBID_AMOUNT,
			FIELD_HIDBID_AMOUNT,
			FIELD_LOAN_AMOUNT
		};
		
		//字段配置的具体索引值，项目索引从0开始，与project的数组顺序一致
		public static final int INDEX_ID = 0;
		/**
		 * These are the cursor positions for findIndexData, which passes IndexTable.PROJECT.
		 * project_id is second in PROJECT, after id, so its index is 1.
		 */
		public static final int INDEX_PROJECT_ID = 1;
		public static final int INDEX_RETURN_RATE = 2;
		public static final int INDEX_PROJECT_TERM = 3;
		public static final int INDEX_TERM_UNIT = 4;
		public static final int INDEX_PROJECT_NAME = 5;
		public static final int INDEX_IS_ENABLE = 6;
		public static final int INDEX_CAN_AMOUNT = 7;
		public static final int INDEX_ACTIVITY_TYPE = 8;
		public static final int INDEX_LOWBID_AMOUNT = 9;
		public static final int INDEX_HIDBID_AMOUNT = 10;
		/**
		 * INDEX_LOAN_AMOUNT, 11, closes PROJECT's 12 entries and matches loanAmount as the last
		 * column in CREATE_SQL. A new column has to be appended in all of these places and read in
		 * findIndexData.
		 */
		public static final int INDEX_LOAN_AMOUNT = 11;
				
		//表结构 
		public static String CREATE_SQL= "CREATE TABLE IF NOT EXISTS  "
							+ INDEX_TABLE+" ( "
		                   + FIELD_ID + " integer primary key autoincrement, "
		                   + FIELD_PROJECT_ID + " varchar(20), "
					       + FIELD_RETURN_RATE + " varchar(30),"
					       + FIELD_PROJECT_TERM + " varchar(3),"
		                   + FIELD_TERM_UNIT + " varchar(2),"
		                   + FIELD_PROJECT_NAME + " varchar(70),"		                   
		                   + FIELD_IS_ENABLE + " varchar(1),"
		                   + FIELD_CAN_AMOUNT + " varchar(20)," 
		                   + FIELD_ACTIVITY_TYPE + " varchar(2)," 
		                   + FIELD_LOWBID_AMOUNT + " varchar(20)," 
		                   + FIELD_HIDBID_AMOUNT + " varchar(20)," 
		                   + FIELD_LOAN_AMOUNT + " varchar(20)" 		                   
		                   + ");";
		//删除sql的语句
		public static final String DROP_SQL = "DROP TABLE IF EXISTS index_table ;"; 

		/**
		 * Works the same way as the user conversion: eleven values, one per column except id, each
		 * under its FIELD_ key. ContentValues is keyed by column name, so the order of the put
		 * calls has no effect on where a value lands. A null getter result becomes SQL NULL, and
		 * findIndexData skips it.
		 */
		public static ContentValues getContentValues(IndexData entity){
			// ContentValues以键值对的形式存放数据
			ContentValues cv = new ContentValues();
			cv.put(IndexTable.FIELD_PROJECT_ID, entity.getProjectId());
			cv.put(IndexTable.FIELD_RETURN_RATE, entity.getReturnRate());
			cv.put(IndexTable.FIELD_PROJECT_TERM, entity.getProjectTerm());
			cv.put(IndexTable.FIELD_TERM_UNIT, entity.getTermUnit());
			cv.put(IndexTable.FIELD_PROJECT_NAME, entity.getProjectName());
			cv.put(IndexTable.FIELD_IS_ENABLE, entity.getIsEnable());
			cv.put(IndexTable.FIELD_CAN_AMOUNT, entity.getCanAmount());
			cv.put(IndexTable.FIELD_ACTIVITY_TYPE, entity.getActivityType());
			cv.put(IndexTable.FIELD_LOWBID_AMOUNT, entity.getLowBidAmount());
			cv.put(IndexTable.FIELD_HIDBID_AMOUNT, entity.getHigBidAmount());
			cv.put(IndexTable.FIELD_LOAN_AMOUNT, entity.getLoanAmount());
			return cv;
		}
	}
	

}
