package com.obmemex.mediasession;

// 媒体会话管理：PlayerService 只声明了这个类型的字段
public class MediaSessionManager {
}
