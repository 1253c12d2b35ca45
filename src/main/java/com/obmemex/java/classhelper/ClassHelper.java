/*
 * Lets callers create objects, call methods and read fields by name through Java reflection. Every
 * public method catches any exception, prints its stack trace and returns null instead of
 * throwing. The vararg overloads build a parameter type array from each argument's runtime class,
 * so a null argument fails inside the try and also yields null. When an exact signature lookup
 * fails, findMethod falls back to scanning methods, and wrap lets boxed arguments match primitive
 * parameters.
 */
package com.obmemex.java.classhelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ClassHelper {

	/**
	 * Looks up a static field by its dotted full path, which prints the class and field names it
	 * splits out.
	 */
	public static void main(String args[]){
		getStaticFieldValue("com.moov.R.id.btn_submit");
	}
	
	public static Object createInstance(String className){
		Object obj = null;
		try{
			Class<?> clazz = Class.forName(className);
			obj = clazz.newInstance();
		}catch(Exception e){
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * getConstructor needs the arguments' exact runtime classes, so an Integer argument does not
	 * match an int or Number parameter, and the call returns null.
	 */
	public static Object createInstance(String className,Object ...params){
		try{
			Class<?> paramsClazz[] = new Class<?>[params.length];
			for(int i=0;i<params.length;i++){
				paramsClazz[i] = params[i].getClass();
			}
			
			Class<?> clazz = Class.forName(className);
			Constructor<?> constructor = clazz.getConstructor(paramsClazz);
			return constructor.newInstance(params);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public static Object invokeMethod(Object obj,String methodName){
		Object ret = null;
		try{
			Class<?> cls = obj.getClass();
			Method method = cls.getMethod(methodName);	
			ret = method.invoke(obj);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Unlike the single-name overload, this resolves through findMethod over public methods,
	 * including inherited ones, so boxed arguments can reach primitive parameters.
	 */
	public static Object invokeMethod(Object obj,String methodName,Object ...params){
		try{
			Class<?> paramsClazz[] = new Class<?>[params.length];
			for(int i=0;i<params.length;i++){
				paramsClazz[i] = params[i].getClass();
			}
			
			Class<?> cls = obj.getClass();

			Method method = findMethod(cls,methodName,paramsClazz,false);
			return method.invoke(obj, params);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Tries the exact signature first, then scans by name and arity and returns the first method
	 * whose every parameter type, boxed by wrap, is assignable from the argument class; for
	 * foo(int, Object) called with (Integer, String), wrap(int) is Integer and Object accepts
	 * String, so foo matches; if nothing matches, the original NoSuchMethodException is rethrown.
	 */
	private static Method findMethod(Class<?> cls,String methodName,Class<?> paramsClazz[],boolean declared) throws NoSuchMethodException{
		try{
			return declared ? cls.getDeclaredMethod(methodName,paramsClazz) : cls.getMethod(methodName,paramsClazz);
		}catch(NoSuchMethodException e){
			for(Method m : declared ? cls.getDeclaredMethods() : cls.getMethods()){
				Class<?> types[] = m.getParameterTypes();
				if(!m.getName().equals(methodName) || types.length != paramsClazz.length) continue;
				boolean match = true;
				for(int i=0;i<types.length && match;i++){
					match = wrap(types[i]).isAssignableFrom(paramsClazz[i]);
				}
				if(match) return m;
			}
			throw e;
		}
	}
	
	/**
	 * Maps each of the eight primitive classes to its wrapper and returns reference types
	 * unchanged.
	 */
	private static Class<?> wrap(Class<?> t){
		if(t == int.class) return Integer.class;
		if(t == long.class) return Long.class;
		if(t == boolean.class) return Boolean.class;
		if(t == double.class) return Double.class;
		if(t == float.class) return Float.class;
		if(t == char.class) return Character.class;
		if(t == byte.class) return Byte.class;
		if(t == short.class) return Short.class;
		return t;
	}
	
	/**
	 * getField finds only public fields, inherited ones included; any other name yields null.
	 */
	public static Object getFieldValue(Object obj,String fieldName){
		Object ret = null;
		try{
			Class<?> cls = obj.getClass();
			Field field = cls.getField(fieldName);
			ret = field.get(obj);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Splits at the last dot, so "a.b.C.f" gives class "a.b.C" and field "f"; input with no dot
	 * makes substring(0, -1) throw, and that is not caught here.
	 */
	public static Object getStaticFieldValue(String fieldFullPath){
		String className = fieldFullPath.substring(0,fieldFullPath.lastIndexOf("."));
		String fieldName = fieldFullPath.substring(fieldFullPath.lastIndexOf(".")+1);
		return getStaticFieldValue(className,fieldName);
	}
	
	/**
	 * Searches only member classes declared directly in classPath, matching by simple name; the
	 * field is read with a null receiver, so it must be static, and no matching nested class
	 * yields null.
	 */
	public static Object getStaticFieldValue(String classPath,String subClassName,String fieldName){
		Object obj = null;
		try{
			Class<?> classes[] = Class.forName(classPath).getDeclaredClasses();
			for(int i=0;i<classes.length;i++){
				if(classes[i].getSimpleName().equals(subClassName)){
					Field field = classes[i].getDeclaredField(fieldName);
					obj = field.get(null);
					return obj;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * getDeclaredField does not search superclasses, and reading a non-public field without
	 * setAccessible throws IllegalAccessException, which ends in null.
	 */
	public static Object getStaticFieldValue(String classPath,String fieldName){
		Object obj = null;
		try{
			System.out.println("classPath="+classPath);
			System.out.println("fieldName="+fieldName);
			Class<?> cls = Class.forName(classPath);
			Field field = cls.getDeclaredField(fieldName);
			obj = field.get(null);
		}catch(Exception e){
			e.printStackTrace();
		}
		return obj;
	}	
	
	/**
	 * Looks only at methods declared by the class itself; a null parameter-type array is treated
	 * as empty, so this finds the no-argument method.
	 */
	public static Object invokeStaticMethod(String classPath,String methodName){
		Object ret = null;
		try{
			Class<?> cls =  Class.forName(classPath);
			Method masMethod = cls.getDeclaredMethod(methodName, null);
			ret =  masMethod.invoke(null);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Passing true restricts the lookup and the fallback scan to methods declared by the class
	 * itself, excluding inherited ones.
	 */
	public static Object invokeStaticMethod(String classPath,String methodName,Object ...params){
		Object ret = null;
		try{
			Class<?> paramsClazz[] = new Class<?>[params.length];
			for(int i=0;i<params.length;i++){
				paramsClazz[i] = params[i].getClass();
			}
			
			Class<?> cls =  Class.forName(classPath);
			Method masMethod = findMethod(cls, methodName, paramsClazz, true);
			ret =  masMethod.invoke(null, params);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

}
