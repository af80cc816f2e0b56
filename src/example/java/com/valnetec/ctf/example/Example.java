package com.valnetec.ctf.example;

import com.valnetec.ctf.dao.CommonDao;
import com.valnetec.ctf.dao.HibernateDao;
import com.valnetec.ctf.dao.impl.JdbcTemplateWrapping;

import java.util.Arrays;

import org.apache.commons.beanutils.DynaBean;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Runs each job of the library on the example context and prints what it returns.
 */
public class Example {
	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		JdbcTemplateWrapping jdbc = ((CommonDao) context.getBean("commonDao")).getJdbcTemplate();
		final HibernateDao<Leave, String> leaveDao = (HibernateDao<Leave, String>) context.getBean("leaveDao");
		jdbc.execute("create sequence LEAVE_SEQ");
		System.out.println("getID(LEAVE_SEQ, 6): " + jdbc.getID("LEAVE_SEQ", 6));
		String[] ids = jdbc.getIDs("LEAVE_SEQ", 6, 3);
		System.out.println("getIDs(LEAVE_SEQ, 6, 3): " + Arrays.toString(ids));
		leaveDao.save(new Leave(ids[0], "zhang", 2));
		leaveDao.save(new Leave(ids[1], "zhangsan", 5));
		leaveDao.save(new Leave(ids[2], "li", 9));

		for (Object row : jdbc.queryForBeans("select id, applicant from Leave where days >= ?", 5)) {
			DynaBean bean = (DynaBean) row;
			System.out.println("queryForBeans(days >= 5): " + bean.get("id") + " " + bean.get("applicant"));
		}
		System.out.println("queryForMap(id, applicant): " + jdbc.queryForMap("select id, applicant from Leave", null));
		System.out.println("findByExample(applicant zhang): "
				+ leaveDao.findByExample(Leave.class, new Leave(null, "zhang", null)));
		TransactionTemplate transaction = new TransactionTemplate(
				(HibernateTransactionManager) context.getBean("transactionManager"));
		System.out.println("queryList(applicant ~ zhang, minDays 3), descending: "
				+ transaction.execute(new TransactionCallback() {
					public Object doInTransaction(TransactionStatus status) {
						Leave filter = new Leave(null, "zhang", null);
						filter.setMinDays(3);
						return leaveDao.queryList(filter, 0, 10, false);
					}
				}));
		context.close();
	}
}
