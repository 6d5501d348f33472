/*
 * Gives LAN packets their own bean type. Both constructors pass the child element name, and the
 * raw body bytes when given, straight to IgrsCommonBean.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsCommonBean;

/**
 * Lan base bean
 */
public class LanCommonBean extends IgrsCommonBean {

    private static final long serialVersionUID = 1L;

    public LanCommonBean(String childElement) {
        super(childElement);
    }

    public LanCommonBean(String childElement, byte[] bodyContent) {
        super(childElement, bodyContent);
    }
}
