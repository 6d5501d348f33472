package com.beltenor.base.lan.listener;

/**
 * Media recommended by a LAN peer. IgrsLan only keeps these listeners; nothing calls them yet.
 */
public interface IgrsLanRecommendListener {
}
