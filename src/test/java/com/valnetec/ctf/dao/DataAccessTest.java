/*
 * Tests the JDBC and Hibernate wrappers against one Spring context, built once for the whole class
 * and closed after it. setUp saves four rows that every test reads: a1 zhang 2, a2 zhangsan 5, a3
 * zhang 7 and a4 li 9. The tests share these rows and the sequence they create, so a test that
 * wrote rows would change the counts the other tests expect.
 */
package com.valnetec.ctf.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.valnetec.ctf.dao.impl.JdbcTemplateWrapping;
import com.valnetec.ctf.example.Leave;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

public class DataAccessTest {
	private static ClassPathXmlApplicationContext context;

	private static JdbcTemplateWrapping jdbc;

	private static HibernateDao<Leave, String> leaveDao;

	@BeforeClass
	public static void setUp() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
		jdbc = ((CommonDao) context.getBean("commonDao")).getJdbcTemplate();
		leaveDao = (HibernateDao<Leave, String>) context.getBean("leaveDao");
		leaveDao.save(new Leave("a1", "zhang", 2));
		leaveDao.save(new Leave("a2", "zhangsan", 5));
		leaveDao.save(new Leave("a3", "zhang", 7));
		leaveDao.save(new Leave("a4", "li", 9));
	}

	@AfterClass
	public static void tearDown() {
		context.close();
	}

	@Test
	public void commonDaoWrapsTheInjectedDataSource() {
		assertSame(context.getBean("dataSource"), jdbc.getDataSource());
	}

	@Test
	public void getIdPadsToTheLengthAsked() {
		jdbc.execute("create sequence ID_SEQ");
		assertEquals("0001", jdbc.getID("ID_SEQ", 4));
		// Without a length, the value is padded to ten digits; the sequence keeps counting, so
		// this call gives 2.
		assertEquals("0000000002", jdbc.getID("ID_SEQ"));
		// Three ids of length 5 continue from the sequence at 3, 4 and 5.
		assertArrayEquals(new String[] {"00003", "00004", "00005"}, jdbc.getIDs("ID_SEQ", 5, 3));
		// A count of 0 gives an empty array, not null.
		assertEquals(0, jdbc.getIDs("ID_SEQ", 5, 0).length);
	}

	@Test
	public void queryForBeansBindsParametersInOrder() {
		// zhang and 5 bind to the two placeholders in order; a3 (7 days) passes, while a1 (2 days)
		// does not.
		List rows = jdbc.queryForBeans("select id, days from Leave where applicant = ? and days > ?", "zhang", 5);
		assertEquals(1, rows.size());
		assertEquals("a3", ((DynaBean) rows.get(0)).get("id"));
		assertEquals(7, ((DynaBean) rows.get(0)).get("days"));
	}

	@Test
	public void queryForMapKeepsTheLastValueOfARepeatedKey() {
		// In id order the rows give zhang 2, zhangsan 5, zhang 7 and li 9. The four rows collapse
		// to three keys, and zhang keeps 7, the later value.
		Map<Object, Object> map = jdbc.queryForMap("select applicant, days from Leave order by id", null);
		assertEquals(3, map.size());
		assertEquals(7, map.get("zhang"));
		assertEquals(5, map.get("zhangsan"));
	}

	@Test
	public void findByExampleMatchesSetFieldsAndSkipsExcluded() {
		// Only the set fields are matched: applicant zhang and days 7 pick out a3 alone.
		assertEquals("[a3 zhang 7]", leaveDao.findByExample(Leave.class, new Leave(null, "zhang", 7)).toString());
		// Excluding days ignores the 99, so both zhang rows, a1 and a3, match; zhangsan is left
		// out because applicant is matched exactly.
		assertEquals(2, leaveDao.findByExample(Leave.class, new Leave(null, "zhang", 99), new String[] {"days"}).size());
	}

	@Test
	public void queryListAppliesBoundsMatchOrderAndPaging() {
		// With fuzzy true, applicant zhang also matches zhangsan (a2), and ascending order gives
		// a1, a2, a3.
		assertEquals("[a1, a2, a3]", queryList(new Leave(null, "zhang", null), 0, 10, true, true));
		// Exact matching drops a2, and descending order puts a3 before a1.
		assertEquals("[a3, a1]", queryList(new Leave(null, "zhang", null), 0, 10, false, false));
		Leave bounds = new Leave();
		bounds.setMinDays(5);
		bounds.setMaxDays(7);
		// Both bounds are inclusive: a2 (5) and a3 (7) match, while a1 (2) and a4 (9) fall
		// outside.
		assertEquals("[a2, a3]", queryList(bounds, 0, 10, true, true));
		// An empty filter matches all four rows; first 1 and max 2 skip a1 and return the next
		// two.
		assertEquals("[a2, a3]", queryList(new Leave(), 1, 2, true, true));
	}

	/**
	 * Runs queryList inside a transaction from the context's manager and reduces the result to its
	 * ids, printed like [a1, a2].
	 */
	private String queryList(final Leave filter, final int first, final int max, final boolean asc, final boolean fuzzy) {
		List<String> ids = new ArrayList<String>();
		Object list = new TransactionTemplate((HibernateTransactionManager) context.getBean("transactionManager"))
				.execute(new TransactionCallback() {
					public Object doInTransaction(TransactionStatus status) {
						return leaveDao.queryList(filter, first, max, asc, fuzzy);
					}
				});
		for (Object leave : (List) list) {
			ids.add(((Leave) leave).getId());
		}
		return ids.toString();
	}
}
