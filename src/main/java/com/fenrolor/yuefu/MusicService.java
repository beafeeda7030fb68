package com.fenrolor.yuefu;

/**
 * 背景音乐服务
 */
public class MusicService {
}
