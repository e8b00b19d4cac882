package com.talmedor.anetu.share.net.data;

/*登出事件*/
public class LogoutEvent {
}
