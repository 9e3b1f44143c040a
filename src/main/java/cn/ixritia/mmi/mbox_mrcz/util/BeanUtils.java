package cn.ixritia.mmi.mbox_mrcz.util;

import java.lang.reflect.Field;

/**
 * 反射工具类
 */
public class BeanUtils {

	/**
	 * Sets a declared field, found in the object's class or one of its superclasses. A field that
	 * is not found, or that cannot be set, is left as it is.
	 */
	public static void setFieldValue(Object object, String fieldName, Object value) {
		for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			try {
				Field field = clazz.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(object, value);
				return;
			} catch (NoSuchFieldException e) {
				// 继续在父类中查找
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}
}
