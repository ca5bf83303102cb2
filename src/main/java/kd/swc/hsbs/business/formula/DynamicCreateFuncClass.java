/*
 * Checks a user-written method source by compiling it with Javassist. It makes a subclass of
 * FormulaParse, adds the method, defines the class in a fresh loader and then instantiates it.
 * Compile and verification errors come back as an Exception that carries a localized message and
 * the cause. All calls share one ClassPool, built lazily with package imports so that method text
 * can use short type names.
 */
package kd.swc.hsbs.business.formula;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.NotFoundException;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsbp.business.cal.FormulaParse;

/**
 * @Description 创建函数体
 */
public class DynamicCreateFuncClass {

	private static final Log log = LogFactory.getLog(DynamicCreateFuncClass.class);
	private static String className = "kd.swc.hsbp.business.cal.FormulaParse";

	/**
	 * Read and written only inside synchronized static methods, so concurrent checks run one at a
	 * time.
	 */
	private static ClassPool pool = null;

	/**
	 * 构造类
	 * 
	 * @param funcExp
	 * @throws Exception
	 */
	public static synchronized void createFuncClass(String funcExp) throws Exception {
		if (pool == null) {
			initPool();
		}
		if (pool == null) {
			throw new RuntimeException(
					ResManager.loadKDString("ClassPool初始化失败，请与系统管理员联系。", "DynamicCreateFuncClass_0", "swc-hsbs-business", new Object[0]));
		}

		// A fresh loader is needed for each call because one loader cannot define the same class
		// name twice.
		FuncClassLoader classLoader = new FuncClassLoader(DynamicCreateFuncClass.class.getClassLoader());
		CtClass ctClass = pool.makeClass(className + "Impl", pool.get(className));

		Class clazz = null;

		try {
			CtMethod newMethod = CtNewMethod.make(funcExp, ctClass);
			ctClass.addMethod(newMethod);
		} catch (Exception e) {
			log.error(e);
			throw new Exception(String.format(ResManager.loadKDString("函数体存在错误，错误信息为：%s", "DynamicCreateFuncClass_1", "swc-hsbs-business", new Object[0]), e.getMessage()), e);
		}

		try {
			clazz = ctClass.toClass(classLoader, classLoader.getClass().getProtectionDomain());
			clazz.newInstance();
		} catch (VerifyError e) {
			log.error(e);
			throw new Exception(String.format(ResManager.loadKDString("函数体存在错误，错误信息为：%s", "DynamicCreateFuncClass_1", "swc-hsbs-business", new Object[0]), e.getMessage()), e);
		} finally {
			// Detaching drops the generated class from the pool, so the next call can make a class
			// with the same name again.
			ctClass.detach();
			ctClass.defrost();
		}
	}

	// 初始化ClassPool
	private static synchronized void initPool() throws NotFoundException {
		if (pool == null) {
			pool = ClassPool.getDefault();
			pool.importPackage(FormulaParse.class.getPackage().getName());
			pool.importPackage("java.math.BigDecimal");
			pool.importPackage("java.text.SimpleDateFormat");
			pool.importPackage("java.util");
			pool.importPackage("java.lang");
			pool.importPackage("java.util.Date");
		}
	}

}
