/*
 * Converts objects to and from JSON with one shared Gson, and to and from files with Java object
 * serialization, optionally through AES-wrapped streams. loadFile and loadJson first deserialize
 * into a new object of the target's runtime class. setValue then copies its fields into the
 * caller's existing instance, so references to the target stay valid. The JsonIgnore annotation
 * decides which fields Gson skips on output, skips on input, and which the copy step leaves alone.
 * The load methods print failures and return false, while the file methods throw.
 */
package com.obmemex.java.serialization;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmemex.java.secure.AESEncryption;
import com.obmemex.java.serialization.annotation.JsonIgnore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class Serializer {
	
	/**
	 * Exclusion strategies read JsonIgnore on each field: ignoreSerialize drops the field from
	 * output, and ignoreDeserialize leaves it unset when parsing; the date pattern applies in both
	 * directions.
	 */
	private static final Gson gson = new GsonBuilder()
		.addSerializationExclusionStrategy(new ExclusionStrategy() {
			public boolean shouldSkipClass(Class<?> clazz) {
				return false;
			}
			public boolean shouldSkipField(FieldAttributes f) {
				JsonIgnore jsonIgnore = f.getAnnotation(JsonIgnore.class);
				if(jsonIgnore != null && jsonIgnore.ignoreSerialize()) return true;
				return false;
			}
		})
		.addDeserializationExclusionStrategy(new ExclusionStrategy() {
			public boolean shouldSkipClass(Class<?> clazz) {
				return false;
			}
			public boolean shouldSkipField(FieldAttributes f) {
				JsonIgnore jsonIgnore = f.getAnnotation(JsonIgnore.class);
				if(jsonIgnore != null && jsonIgnore.ignoreDeserialize()) return true;
				return false;
			}
		})
	    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
	    .create();

	public static String serializeToJson(Object obj){
		return gson.toJson(obj);
	}
	
	/**
	 * Recurses to the superclass first and stops before Object, so inherited fields are copied
	 * before the class's own; with ignoreNull, a null source value keeps the target's current
	 * value, so JSON lacking a field leaves that field as it was instead of clearing it; a failure
	 * on one field is printed and copying goes on with the next.
	 */
	private static void setValue(Class<?> clazz,Object sourceObj, Object targetObj,boolean ignoreNull){
		Class<?> superClazz = clazz.getSuperclass();
		if(superClazz != null && !superClazz.equals(Object.class))
			setValue(superClazz,sourceObj,targetObj,ignoreNull);
		
		Field[] declaredFields = clazz.getDeclaredFields();
		for(Field field: declaredFields){
			//skip static or final
			if(Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
			
		    try {
		    	JsonIgnore jsonIgnore = field.getAnnotation(JsonIgnore.class);
		    	// Matches Gson's deserialization exclusion, so ignored fields keep the target's
		    	// value.
		    	if(jsonIgnore != null && jsonIgnore.ignoreDeserialize()) continue;
		    	
		    	// A field that was not accessible is opened only for the copy and then reset, so
		    	// its accessibility flag ends where it began.
		    	if(!field.isAccessible()){
			        field.setAccessible(true);
			        Object sourceVal = field.get(sourceObj);
			        if(!(ignoreNull && sourceVal == null)){
			        	field.set(targetObj, sourceVal);
			        }
			        field.setAccessible(false);
		    	}else{
		    		Object sourceVal = field.get(sourceObj);
			        if(!(ignoreNull && sourceVal == null)){
			        	field.set(targetObj, sourceVal);
			        }
		    	}
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
	}
	
	public static boolean loadFile(File file, Object targetObj, String encryptionKey){
		return loadFile(file,targetObj,encryptionKey,false);
	}
	
	/**
	 * If the file holds another type, cls.cast throws ClassCastException; it is caught, the target
	 * is untouched and the result is false.
	 */
	public static boolean loadFile(File file, Object targetObj, String encryptionKey,boolean ignoreNull){
		boolean loaded = false;
		try {
			Object sourceObj = deserializeFile(file,targetObj.getClass(),encryptionKey);
			setValue(targetObj.getClass(),sourceObj,targetObj,ignoreNull);
			loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loaded;
	}
	
	public static boolean loadFile(File file, Object targetObj){
		return loadFile(file,targetObj,false);
	}
	
	public static boolean loadFile(File file, Object targetObj,boolean ignoreNull){
		boolean loaded = false;
		try {
			Object sourceObj = deserializeFile(file,targetObj.getClass());
			setValue(targetObj.getClass(),sourceObj,targetObj,ignoreNull);
			loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loaded;
	}
	
	public static boolean loadJson(String json, Object targetObj){
		return loadJson(json,targetObj,false);
	}
	
	/**
	 * With ignoreNull false, a field absent from the JSON is copied as whatever value the new
	 * object holds, so an object-typed field becomes null on the target.
	 */
	public static boolean loadJson(String json, Object targetObj,boolean ignoreNull){
		boolean loaded = false;
		try {
			Object sourceObj = deserializeJson(json, targetObj.getClass());
			setValue(targetObj.getClass(),sourceObj,targetObj,ignoreNull);
			loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loaded;
	}
	
	public static <T> T deserializeJson(String json, Class<T> cls){
		return gson.fromJson(json, cls);
	}
	
	public static void serializeToFile(File file, Serializable obj) throws Exception{
		serializeToFile(file,obj,null);
	}
	
	/**
	 * FileOutputStream truncates any existing content; a non-null key writes through
	 * AESEncryption's encrypting stream, and null writes plain serialization; closing the object
	 * stream flushes it, and the finally closes the file stream on every path, including a failed
	 * writeObject.
	 */
	public static void serializeToFile(File file, Serializable obj, String encryptionKey) throws Exception{
		if(!file.exists()){
			System.out.println("create file="+file.getPath());
			file.createNewFile();
		}				
		
		FileOutputStream fos = new FileOutputStream(file);
		try {
		if(encryptionKey != null){
			ObjectOutputStream oos = new ObjectOutputStream(AESEncryption.encryptOutputStream(fos,encryptionKey));
			oos.writeObject(obj);  
			oos.close();
			fos.close();
		}else{
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);  
			oos.close();
			fos.close();
		}
		} finally {
			fos.close();
		}
	}
	
	public static <T> T deserializeFile(File file, Class<T> cls) throws Exception{
		return deserializeFile(file,cls,null);
	}
	
	/**
	 * Mirrors serializeToFile: a non-null key reads through AESEncryption's decrypting stream, and
	 * null reads plain serialization; cls.cast throws ClassCastException when the stored object is
	 * not a cls.
	 */
	public static <T> T deserializeFile(File file, Class<T> cls, String encryptionKey) throws Exception{
		System.out.println("file="+file.getPath());
		FileInputStream fis = new FileInputStream(file);
		T obj;
		try {
		if(encryptionKey != null){
			ObjectInputStream ois = new ObjectInputStream(AESEncryption.decryptInputStream(fis,encryptionKey));
			obj = cls.cast(ois.readObject());  
			ois.close();	
			fis.close();
		}else{
			ObjectInputStream ois = new ObjectInputStream(fis);
			obj = cls.cast(ois.readObject());  
			ois.close();	
			fis.close();
		}
		
		} finally {
			fis.close();
		}
		return obj;
	}
}
