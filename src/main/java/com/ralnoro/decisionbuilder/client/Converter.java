/*
 * Copies bean properties from a source object into a fresh instance of a target class, singly or
 * across a list. Failures are logged and turned into null, so callers never see an exception from
 * either method.
 */
package com.ralnoro.decisionbuilder.client;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;

public final class Converter {
	
	private static Logger logger = Logger.getLogger(Converter.class);
	
	/**
	 * Builds the target with its no-argument constructor, then copies same-named readable/writable
	 * properties, skipping names in ignoreProperties; a null source, or any reflection or copy
	 * failure, gives null.
	 */
	public static <T> T convert(Class<T> cls, Object from, String... ignoreProperties) {
		if (from == null) {
			return null;
		}
		T to = null;
		try {
			to = cls.newInstance();
			BeanUtils.copyProperties(from, to, ignoreProperties);
			return to;
		} catch (Exception e) {
			logger.error("Error in Converter",e);
			return null;
		}
	}

	/**
	 * Converts each element in order through the single-object method, so an element that fails to
	 * convert leaves a null entry rather than being dropped; a null list gives an empty list.
	 */
	public static <T> List<T> convert(Class<T> cls, List from, String... ignoreProperties) {
		if (from == null) {
			return new ArrayList<T>();
		}
		List<T> to = null;
		try {
			to = new ArrayList<T>();
			for (Object fromObj : from) {
				T toObj = convert(cls, fromObj, ignoreProperties);
				to.add(toObj);
			}
		} catch (Exception e) {
			logger.error("Error in Converter",e);
		}
		return to;
	}
}
