/*
 * Lets a thread send a MessageBean and block until a reply with the same id arrives or ten minutes
 * pass. Each call puts a fresh SessionSlot in a concurrent map keyed by message id.
 * processSyncResponse, called on the reply thread, removes that slot, stores the reply and
 * notifies the waiter, and dispose wakes every waiter so it fails at once.
 */
package com.welmerex.commons.messagechannel.mina.core;

import com.welmerex.commons.messagechannel.mina.MessageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.apache.mina.core.session.IoSession;

/**
 * 同步调用支持类，实现同步调用的阻塞 以及消息响应的唤醒
 *
 */
public class SyncInvoke {

	private static Logger log = Logger.getLogger(SyncInvoke.class);

	/**
	 * There is one slot per pending request; after waking, a null response means a timeout or
	 * dispose.
	 */
	final class SessionSlot {
		private Object lock = new Object();
		private Object response;
		
		private SessionSlot(){}
	}

	/**
	 * key 消息序列号id ，  value SessionSlot
	 */
	private Map<String, SessionSlot> sessions = new ConcurrentHashMap<String, SyncInvoke.SessionSlot>();

	/**
	 * 处理同步请求的消息响应
	 * @param message 响应消息
	 */
	public void processSyncResponse(MessageBean message) {
		log.debug("收到同步响应消息");
		// Removing the slot before notifying means a duplicate or late reply finds no slot and
		// throws.
		SessionSlot slot = sessions.remove(message.getId());
		if (slot == null) {
			throw new IllegalArgumentException("未找到同步会话，同步序列号: " + message.getId());
		}

		slot.response = message.getMessage();
		synchronized (slot.lock) {
			log.debug("唤醒同步等待线程.");
			slot.lock.notify();
		}
	}

	/**
	 * 处理同步请求的请求发送和阻塞
	 * @param ioSession 目标节点session
	 * @param message	同步请求内容，需要包含同步序列号
	 * @return  同步请求的响应结果
	 * @throws Exception
	 */
	public Object processInvokeRequest(IoSession ioSession, MessageBean message) throws InterruptedException , Exception {

		SessionSlot slot = new SessionSlot();
		sessions.put(message.getId(), slot);
		// The write happens while the lock is held, so the reply thread cannot notify before wait
		// has released the lock; the wait lasts 600,000 ms.
		synchronized(slot.lock){
			ioSession.write(message);
			// 同步会话超时的时候 抛出InterruptedException
			slot.lock.wait(10* 60 * 1000);
		}
		
		sessions.remove(message.getId());
		if (slot.response == null) {
			String exceptionMessage = null;
			// Once dispose has run, a null response is reported as a disconnect; otherwise it is
			// reported as a timeout.
			if(isDisposing){
				exceptionMessage ="节点断连，不再等待响应";
			}else{
				exceptionMessage ="处理同步请求等待超时，[id="+message.getId()+"]";
			}
			throw new InterruptedException(exceptionMessage);
		}
		return slot.response;
	}
	private boolean isDisposing = false;	//释放状态
	/**
	 * 释放未处理完的同步请求，让相关请求不再等待响应
	 */
	public void dispose(){
		//同步发送不唤醒，则不等下去，让节点释放掉
		isDisposing= true;
		
		// Keys are copied first and slots removed in a second pass; a slot a reply already took is
		// skipped.
		List<String> keys = new ArrayList<String>();
		for(String key:sessions.keySet()){
			keys.add(key);
		}
		//唤醒所有未通知的同步等待线程，让不要继续等待线程
		for(String key:keys){
			SessionSlot slot =sessions.remove(key);
			if(slot == null){
				continue;		//响应已先到达并取走
			}
			synchronized(slot.lock){
				log.debug("唤醒同步等待线程.");
				slot.lock.notify();
			}
		}
	}
	
	/**
	 * <p> <b>功能描述：</b> 获取同步请求被阻塞的消息的数量</p>
	 * @return 获取同步请求被阻塞的消息的数量
	 */
	public int getBlockedMessagesNum()
	{
		return sessions.size();
	}
	
}
