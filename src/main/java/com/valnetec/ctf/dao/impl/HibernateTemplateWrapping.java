package com.valnetec.ctf.dao.impl;

import java.lang.reflect.Method;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * HibernateTemplate plus query-by-example and criteria queries built by reflection from a filled
 * bean.
 */
public class HibernateTemplateWrapping extends HibernateTemplate {
	public HibernateTemplateWrapping(){
		super();
	}

	public HibernateTemplateWrapping(SessionFactory sessionFactory){
		super(sessionFactory);
	}

	public HibernateTemplateWrapping(SessionFactory sessionFactory, boolean allowCreate){
		super(sessionFactory, allowCreate);
	}
	
	/**
	 * 按参照条件查询
	 * @param entityClass 实体类名称
	 * @param exampleInstance 实体类
	 * @return List
	 */
	public List findByExample(Class entityClass, Object exampleInstance) {
		// By Hibernate's default, Example skips null properties, so only the fields that are set
		// constrain the result.
		DetachedCriteria detachedCrit = DetachedCriteria.forClass(entityClass);
		Example example = Example.create(exampleInstance);
		detachedCrit.add(example);
		return super.findByCriteria(detachedCrit);
	}
	
	/**
	 * 按参照条件查询
	 * @param entityClass 实体类名称
	 * @param exampleInstance 实体类
	 * @param excludeProperty 排除条件
	 * @return List
	 */
	public List findByExample(Class entityClass, Object exampleInstance, String[] excludeProperty) {
		DetachedCriteria detachedCrit = DetachedCriteria.forClass(entityClass);
		Example example = Example.create(exampleInstance);
		// A null excludeProperty array throws NullPointerException here. Pass an empty array to
		// exclude nothing.
		for (String exclude : excludeProperty) {
			example.excludeProperty(exclude);
		}
		detachedCrit.add(example);
		return super.findByCriteria(detachedCrit);
	}
	
	/**
	 * 空间包裹类查询
	 * @param obj 查询条件
	 * @param firstResult int 起始条数
	 * @param maxResults int 最大条数
	 * @param isAsc boolean 是否升序
	 * @param isFuzzy boolean 是否全模糊
	 * @return List list
	 */
	@SuppressWarnings("unchecked")
	public List queryList(Object obj, int firstResult, int maxResults, boolean isAsc,
			boolean isFuzzy) throws DataAccessException {
		List list = null;
		// Every public getter is scanned, inherited ones included. getClass is the only getter
		// left out.
		Method[] methods = obj.getClass().getMethods();
		Session session = null;
		try {
			// getCurrentSession needs a session bound to the current context, or Hibernate throws.
			session = super.getSessionFactory().getCurrentSession();
			Criteria criteria = session.createCriteria(obj.getClass());
			
			// 循环取出obj中的属性值,得到查询条件
			//Method[]方法数组
			//Method表方法的类名
			//getName()获得方法的字符串形式
			for (Method method : methods) {
				String name = method.getName();
				// getMinXxx becomes a lower bound on property xxx. Index 6 skips "getMin" and
				// lowercases the next character, so getMinPrice gives price >= value.
				if (name.indexOf("getMin") == 0) {
					String fieldName = name.substring(6, 7).toLowerCase() + 
							           name.substring(7);
					// A return type whose name contains "String" is treated as text. For text, an
					// empty string counts like null and adds no condition.
					String returnType = method.getReturnType().toString();
					// 调用对象的get方法
					Object retObj = method.invoke(obj, null);
					// 不为空
					if (retObj != null) {
						// 不是String类型则直接查询
						if (returnType.indexOf("String") == -1 ){
							criteria.add(Restrictions.ge(fieldName, retObj));
						// 不是空字符串
						}else if(!retObj.equals("")) {
							criteria.add(Restrictions.ge(fieldName, retObj));
						}											
					}
				} else if (name.indexOf("getMax") == 0) {
					// getMaxXxx becomes an upper bound, so getMaxPrice gives price <= value.
					String fieldName = name.substring(6, 7).toLowerCase()
							+ name.substring(7);
					String returnType = method.getReturnType().toString();
					// 调用对象的get方法
					Object retObj = method.invoke(obj, null);
					// 不为空                          
					if (retObj != null) {
						// 不是String类型则直接查询
						if (returnType.indexOf("String") == -1 ){
							criteria.add(Restrictions.le(fieldName, retObj));
						// 不是空字符串	
						}else if(!retObj.equals("")) {
							criteria.add(Restrictions.le(fieldName, retObj));
						}											
					}
				} else if (name.indexOf("get") == 0 && name.indexOf("getClass")!=0) {
					String fieldName = name.substring(3, 4).toLowerCase()
							+ name.substring(4);
					String returnType = method.getReturnType().toString();
					// 调用对象的get方法
					Object retObj = method.invoke(obj, null);
					// 不为空
					if (retObj != null) {
						// 不是String类型则直接查询
						if (returnType.indexOf("String") == -1 ){
							criteria.add(Restrictions.like(fieldName, retObj));
						// 不是空字符串
						}else if (!retObj.equals("")) {
							// 全模糊查询
							if (isFuzzy) {
								criteria.add(Restrictions.like(fieldName,
										new StringBuilder("%").append(retObj).append("%")
												.toString()));
							} else {
								criteria.add(Restrictions.like(fieldName,
										retObj));
							}
						}
					}
				}
			}
			// Ordering uses a property named "id", so the entity must map one.
			if (isAsc) {
				// 排序
				criteria.addOrder(Order.asc("id"));
			} else {
				// 排序
				criteria.addOrder(Order.desc("id"));
			}
			// 设定起始条数
			criteria.setFirstResult(firstResult);
			// 设定最大条数
			criteria.setMaxResults(maxResults);
			list = criteria.list();
		} catch (HibernateException e) {
			// Hibernate errors leave as Spring DataAccessException. Any other failure, such as a
			// getter that throws, leaves as InvalidDataAccessApiUsageException.
			throw convertHibernateAccessException(e);
		} catch (Exception e) {
			throw new InvalidDataAccessApiUsageException(e.getMessage(), e);
		}
		return list;
	}

	/**
	 * 空间包裹类查询
	 * @param obj 查询条件
	 * @param firstResult int 起始条数
	 * @param maxResults int 最大条数
	 * @param isAsc boolean 是否升序
	 * @return List list
	 * @throws HibernateException 
	 */
	public List queryList(Object obj, int firstResult, int maxResults, boolean isAsc)
			throws HibernateException {
		// Defaults to contains-matching on String getters.
		return queryList(obj, firstResult, maxResults, isAsc, true);
	}
}
