/*
 * Stand-in for xUtils 2.x's WhereBuilder (com.lidroid.xutils, not served by any registry): a WHERE
 * clause of "column op ?" terms joined by AND; DbUtils binds the values as parameters.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder clause = new StringBuilder();
	private final List<Object> values = new ArrayList<Object>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().append(null, columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		return append("AND", columnName, op, value);
	}

	private WhereBuilder append(String join, String columnName, String op, Object value) {
		if (join != null)
			clause.append(' ').append(join).append(' ');
		clause.append('"').append(columnName).append('"');
		if (value == null) {
			clause.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
		} else {
			clause.append(' ').append(op).append(" ?");
			values.add(value);
		}
		return this;
	}

	/** The values of the ? placeholders, in order. */
	public List<Object> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return clause.toString();
	}
}
