package com.beltenor.aucma.iPhonewheel.Interface;

/**
 * 滚轮视图适配器接口
 */
public interface WheelAdapter {
    /**
     * 获取适配器项的数量
     * @return 项数量
     */
    public int getItemsCount();
  
    /**
     * 通过项目索引，返回项目值
     * @return
     *          Item值或空
     */
    public String getItem(int index);
    
    /**
     * 获取项目值的最大长度
     * @return
     *          返回最长的值长度
     */
    public int getMaximumLength();
}
