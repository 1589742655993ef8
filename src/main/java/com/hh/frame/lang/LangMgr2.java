/*
 * Keeps a process-wide store of per-class message texts: loadMerge reads one UTF-8 properties
 * resource per language beside the class, and getValue looks keys up by class name and language,
 * both under the class lock.
 */
package com.hh.frame.lang;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 语言管理: 每个类在同包下有 类名_en.properties, 类名_zh.properties (UTF-8)
 */
public class LangMgr2 {
	private static final Map<String, Properties> langMap = new HashMap<>();

	/**
	 * 加载类的语言文件, 合并到已有的内容中
	 */
	public static synchronized void loadMerge(Class<?> cls) throws IOException {
		for (LangEnum lang : LangEnum.values()) {
			String file = cls.getSimpleName() + "_" + lang.name().toLowerCase() + ".properties";
			try (InputStream in = cls.getResourceAsStream(file)) {
				if (in == null) {
					throw new FileNotFoundException(cls.getPackageName() + "/" + file);
				}
				// Keys from a repeated load overwrite earlier values; a missing ZH file throws
				// after EN is already merged.
				langMap.computeIfAbsent(cls.getName() + "." + lang, k -> new Properties())
						.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		}
	}

	public static synchronized String getValue(String className, String key, LangEnum lang) {
		Properties p = langMap.get(className + "." + lang);
		return p == null ? null : p.getProperty(key);
	}
}
