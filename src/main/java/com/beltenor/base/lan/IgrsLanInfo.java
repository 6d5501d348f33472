/*
 * Holds one LAN device's host, service name, nickname and device type. It is filled either from an
 * LLPresence or field by field through the setters. Equality and hashing rest on the service name
 * alone, so two records with the same service name but different hosts or nicknames count as the
 * same entry in sets, maps and list lookups. The Parcelable methods write the four fields in a
 * fixed order, with the device type carried as its int type value, and createFromParcel reads them
 * back in that same order.
 */
package com.beltenor.base.lan;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsTypeHelper;

import java.io.Serializable;

import org.jivesoftware.smack.LLPresence;

/**
 * 局域网设备信息
 */
public class IgrsLanInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = -4372641638266506642L;

    /**
     * 设备地址
     */
    private String host;

    /**
     * 服务名
     */
    private String serviceName;

    /**
     * 昵称
     */
    private String nickName;

    /**
     * 设备类型
     */
    private IgrsType.DeviceType deviceType;

    public IgrsLanInfo() {

    }

    /**
     * Host, service name and nick are copied straight from the presence. The presence type goes
     * through IgrsTypeHelper.getDeviceType to become a DeviceType.
     */
    public IgrsLanInfo(LLPresence presence) {
        this.host = presence.getHost();
        this.serviceName = presence.getServiceName();
        this.nickName = presence.getNick();
        this.deviceType = IgrsTypeHelper.getDeviceType(presence.getType());
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setDeviceType(IgrsType.DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public IgrsType.DeviceType getDeviceType() {
        return deviceType;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only serviceName feeds the hash, which keeps it consistent with equals. A null name
        // gives 31 * 1 + 0 = 31.
        result = prime * result
                + ((serviceName == null) ? 0 : serviceName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class must match, so a subclass instance never equals an IgrsLanInfo even when
        // the service names agree.
        if (getClass() != obj.getClass())
            return false;
        IgrsLanInfo other = (IgrsLanInfo) obj;
        if (serviceName == null) {
            if (other.serviceName != null)
                return false;
        } else if (!serviceName.equals(other.serviceName))
            return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order host, serviceName, nickName, type must stay in step with createFromParcel.
        // getTypeValue is called on deviceType, so a null type throws NullPointerException here.
        dest.writeString(host);
        dest.writeString(serviceName);
        dest.writeString(nickName);
        dest.writeInt(deviceType.getTypeValue());
    }

    public static final Parcelable.Creator<IgrsLanInfo> CREATOR = new Parcelable.Creator<IgrsLanInfo>() {

        @Override
        public IgrsLanInfo[] newArray(int size) {
            return new IgrsLanInfo[size];
        }

        @Override
        public IgrsLanInfo createFromParcel(Parcel source) {
            String host = source.readString();
            String serviceName = source.readString();
            String nickName = source.readString();
            int devicetype = source.readInt();
            IgrsLanInfo lanInfo = new IgrsLanInfo();
            lanInfo.setHost(host);
            lanInfo.setServiceName(serviceName);
            lanInfo.setNickName(nickName);
            // The int written by writeToParcel is mapped back to a DeviceType through
            // getTypeByValue.
            lanInfo.setDeviceType(IgrsType.DeviceType.getTypeByValue(devicetype));
            return lanInfo;
        }
    };

}
