/*
 * Thin subclass of IgrsCommonBean that hands a namespace, and optionally raw byte data, straight
 * to the parent constructors.
 */
package com.beltenor.base.wan.beans;

import com.beltenor.base.beans.IgrsCommonBean;

public class WanCommonBean extends IgrsCommonBean {
	private static final long serialVersionUID = 1L;

	public WanCommonBean(String xmlns, byte[] data) {
		super(xmlns, data);
	}

	public WanCommonBean(String xmlns) {
		super(xmlns);
	}
}
