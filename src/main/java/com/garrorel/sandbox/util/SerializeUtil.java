package com.garrorel.sandbox.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 类名称：SerializeUtil
 * 功能：对象序列化为字符串（Java 序列化 + Base64），以便存入文本文件
 */
public class SerializeUtil {

	public static String serialize(Serializable obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		try {
			oos.writeObject(obj);
		} finally {
			oos.close();
		}
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	public static Object unSerialize(String str) throws IOException, ClassNotFoundException {
		byte[] data = Base64.decode(str.trim(), Base64.NO_WRAP);
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}
}
