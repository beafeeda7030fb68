package com.fenrolor.yuefu;

/**
 * 背景音乐服务:VideoPlayerContainer2 只保留了这个类型的字段,没有调用
 */
public class MusicService {
}
