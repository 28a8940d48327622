/*
 * Converts a Serializable to Base64 text without line breaks by Java serialization, and back
 * again. deserialize returns null for null or empty text.
 */
package com.live.pannsmcast2016.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable into text for the preferences, and back, by Java serialization.
 */
public class ObjectSerializer {

	public static String serialize(Serializable obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	public static Object deserialize(String str) throws IOException, ClassNotFoundException {
		if (str == null || str.length() == 0) return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
			return in.readObject();
		} catch (IllegalArgumentException e) {
			// Base64.decode rejects bad input with IllegalArgumentException; rewrapping it means
			// every unreadable string reaches callers as the declared IOException.
			throw new IOException(e);
		}
	}
}
