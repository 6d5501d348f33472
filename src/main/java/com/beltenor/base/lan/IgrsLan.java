package com.beltenor.base.lan;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.lan.listener.IgrsLanRecommendListener;
import com.beltenor.base.lan.listener.IgrsLanResourceListener;
import com.beltenor.base.lan.listener.IgrsLanTvCommandListener;
import com.beltenor.base.services.lantransfer.BootsException;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.LLPresenceListener;
import org.jivesoftware.smack.LLServiceStateListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.AsynchronousResultListener;

/**
 * 局域网相关的接口
 */
public interface IgrsLan {

    /**
     * 设置服务上下文
     */
    public void setContext(IgrsBaseService context);

    /**
     * 打开连接服务主方法
     */
    public void start(AsynchronousResultListener connectionListener);

    /**
     * set resolution
     */
    public void renameResolution(String resolution);

    /**
     * 关闭连接主方法
     */
    public void stop();

    /**
     * 在线/下线监听
     * 
     * @param listener
     */
    public void addPresenceListener(LLPresenceListener listener);

    /**
     * 监听局域网启动成功状态
     * 
     * @param listener
     */
    public void addLLServiceStateListener(LLServiceStateListener listener);

    /**
     * 添加监听媒体推荐监听器
     */
    public void addRecommendListener(IgrsLanRecommendListener listener);

    /**
     * 添加接收电视命令监听器
     */
    public void addTvCommandListener(IgrsLanTvCommandListener listener);

    /**
     * 初始化
     * 
     * @param serviceName
     *            服务名
     * @param nickName
     *            设备名
     * @param deviceType
     *            设备类型
     * @param address
     *            设备地址
     * @throws BootsException
     */
    public void init(String serviceName, String nickName,
            IgrsType.DeviceType deviceType, InetAddress address)
            throws BootsException;

    /**
     * 断开连接设备
     */
    public void autoDisConnect(String targetHost);

    /**
     * REST获取资源列表方法.
     * 
     * @param xmlnsKey
     *            唯一标识.
     * @param reqParam
     *            请求参数.
     * @param resourceListener
     *            监听器.
     * @return int
     */
    public int getResourceList(String xmlnsKey, Map<String, String> reqParam,
            IgrsLanResourceListener resourceListener);

    /**
     * 获取手机文件夹次级目录列表
     * 
     * @param fileType
     *            文件类型，图片，视频，音乐，文档
     * @param page
     *            页
     * @param pageSize
     *            页内容
     * @param folderPaths
     *            文件夹路径
     * @return List<ResourceInfo>
     */
    public List<ResourceInfo> getResourceListByPages(
            IgrsType.FileType fileType, int page, int pageSize,
            List<String> folderPaths);

    /**
     * 获取局域网好友列表
     * 
     * @return
     */
    public List<IgrsLanInfo> getFriendsList();

    /**
     * Returns the same IgrsLanInfo type as the entries of getFriendsList.
     */
    public IgrsLanInfo getLocalLanInfo();

    /**
     * 发送多媒体资源
     * 
     * @param serviceName
     *            对端jid
     * @param url
     *            原rest协议
     * @param recommendPacket
     *            额外信息
     * @return int
     */
    public int sendMultimediaResourceToLanDevices(String serviceName,
            String url, PacketExtension recommendPacket, boolean isPic);

    /**
     * 媒体，文件等资源推荐功能
     * 
     * @return int
     */
    public int recommendShareFile(String serviceName, ResourceInfo resource);
    
    /**
     * Map-keyed counterpart of recommendShareFile, returning an int like it does.
     */
    public int recommendShareFileWithMap(String serviceName, Map<String, String> item);

    /**
     * 发送client请求命令
     * 
     * @param serviceName
     *            对端jid
     * @param commandType
     *            命令类型
     * @param commandId
     *            命令ID
     * @param packetID
     *            packetID
     * @return int
     */
    public int sendTvCommand(String serviceName, String commandType,
            String commandId, String packetID, String url, String tag);

    /**
     * Overloaded below; this form takes no url argument.
     */
    public int recommendQiYiVideo(String serviceName, String albumId,
            String tvId, String callback);

    /**
     * Same as the four-argument recommendQiYiVideo plus a url.
     */
    public int recommendQiYiVideo(String serviceName, String albumId,
            String tvId, String callback, String url);

    /**
     * Unlike start and stop, this reports its outcome as a boolean.
     */
    public boolean keepLanServiceIsRunning();

    /**
     * 同步XMPP方式发送<iq/>、<message/>、<presence/>节,等待结果 不使用监听器,线程等待结果, 适用于get类型的请求,如REST协议等,需要数据回来,便于对整体预估.
     * 
     * @param packet
     *            待发送的iq,message或者是presence.
     * @return Packet 返回处理之后的结果,结果类型是range in
     *         (iq,message,presence).
     * @throws XMPPException
     *             XMPP异常
     */
    public Packet sendPacketWaitForTimer(Packet packet, long timer)
            throws XMPPException;

    /**
     * 发送消息<message/>节,等待结果 不使用监听器,线程等待结果, 适用于get类型的请求,如REST协议等,需要数据回来,便于对整体预估.
     * 
     * @param message
     *            待发送的Message节
     * @return Packet 返回处理之后的结果.
     * @throws XMPPException
     *             XMPP异常
     */
    public Packet sendMessageWaitForTimer(Message message, long timer)
            throws XMPPException;

    /**
     * Takes its parameters as a plain string map.
     */
    public void sendKeepLivePacket(Map<String, String> params);
}
