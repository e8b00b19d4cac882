package com.talmedor.anetu.share.data;

/*手动重置应用锁*/
public class ResetAppLock {
}
