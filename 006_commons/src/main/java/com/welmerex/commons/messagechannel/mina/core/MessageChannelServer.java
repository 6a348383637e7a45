/*
 * Runs a MINA NIO socket server that decodes incoming serialized objects and hands them, on pooled
 * threads, to an injected IoHandler. It also lets callers push MessageBean objects to a connected
 * client, chosen by the node URL that client logged in with. Before calling creatServer with a
 * fixed or acceptor-chosen port, a caller sets ioHandler, nodeInfo and messageChannel; creatServer
 * builds the filter chain, binds, and schedules a watchdog. Synchronous sends tag the message with
 * a fresh UUID and block in a shared SyncInvoke until processResponse sees a reply with that id.
 * The watchdog rebuilds the acceptor on the same port when it stops or the OS no longer lists the
 * port as listening, and dispose tears all of this down.
 */
package com.welmerex.commons.messagechannel.mina.core;

import com.welmerex.commons.messagechannel.mina.MessageBean;
import com.welmerex.commons.messagechannel.mina.NodeInfo;
import com.welmerex.commons.messagechannel.mina.core.channel.IMessageChannel;
import com.welmerex.commons.messagechannel.mina.core.codec.MyObjectSerializationCodecFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * 通信服务类
 */
public class MessageChannelServer implements IMessageSender {
	/**
	 * 日志类
	 */
	private static final Logger log = Logger.getLogger(MessageChannelServer.class);
	/**
	 * mina通讯组件 端口acceptor
	 */
	private SocketAcceptor acceptor = new NioSocketAcceptor();
	/**
	 * 同步调用支持类
	 */
	private SyncInvoke syncInvoke = new SyncInvoke();
	/**
	 * mina通讯组件 handler
	 */
	private IoHandler ioHandler = null;
	/**
	 * 监听端口
	 */
	private int serverPort = -1;
	/**
	 * 线程调度池，用于实现检测线程
	 */
	private ScheduledExecutorService scheduledExecutorService = null;
	/**
	 * 通讯通道
	 */
	private IMessageChannel messageChannel = null;
	/**
	 * 服务端节点信息
	 */
	private NodeInfo nodeInfo = null;
	
	private IMessageChannelConfig messageChannelConfig;
	/**
	 * 启动监听服务
	 * @param serverPort   监听端口
	 */
	public void creatServer(int serverPort) throws IOException {
		// A positive serverPort means a bind already succeeded, so a second start is refused; the
		// field starts at -1.
		if(this.serverPort >0){
			throw new IOException("服务已经启动，启动端口："+ serverPort);
		}
		// The filter chain and handler must be on the acceptor before bind.
		initAcceptor();
		bindAddress(serverPort);
		// startDaemon builds its thread name from nodeInfo, so nodeInfo has to be set before
		// creatServer is called.
		startDaemon();

	}
	
	/**
	 * 启动服务器（端口号自动获取）
	 * @throws IOException
	 */
	public void  creatServer() throws IOException {
		if(serverPort >0){
			throw new IOException("服务已经启动，启动端口："+ serverPort);
		}
		initAcceptor();
		// The no-argument bind lets the acceptor pick the port; bindAddress reads the real port
		// back into serverPort, which the watchdog later reuses for rebinding.
		bindAddress();
		startDaemon();
	}
	/**
	 * Without a nodeUrl the server has no target, so this overload does nothing and the matching
	 * syncSendRequest returns null.
	 */
	@Override
	public void sendRequest(MessageBean messageBean) throws Exception{

	}
	@Override
	public Object syncSendRequest(MessageBean messageBean) throws Exception{
		return  null;
	}
	@Override
	public void sendRequest(String nodeUrl, MessageBean messageBean) throws Exception{

		// write queues the bean on the session and returns without waiting for a reply; the bean's
		// id stays as the caller set it.
		IoSession ioSession = getIoSession(nodeUrl);	
		ioSession.write(messageBean);
	}
	@Override
	public Object syncSendRequest(String nodeUrl, MessageBean messageBean) throws Exception{
		IoSession ioSession = getIoSession(nodeUrl);
		// The fresh UUID is the key SyncInvoke waits under, so the reply must carry the same id
		// for processResponse to route it back; the caller blocks up to ten minutes.
		messageBean.setId(UUID.randomUUID().toString());
		return syncInvoke.processInvokeRequest(ioSession,messageBean);
	}

	@Override
	public void sendResponse(MessageBean messageBean) throws Exception{
		
	}

	public IMessageChannelConfig getMessageChannelConfig() {
		return messageChannelConfig;
	}

	public void setMessageChannelConfig(IMessageChannelConfig messageChannelConfig) {
		this.messageChannelConfig = messageChannelConfig;
	}
	
	@Override
	public void processResponse(MessageBean messageBean) {
		// A non-null id marks a reply to syncSendRequest. processSyncResponse throws
		// IllegalArgumentException if its waiter is already gone, for example after the timeout or
		// after dispose. Replies without an id are only logged.
		if(messageBean.getId() != null){ 
			log.debug("收到同步响应消息"+messageBean.toString());
			syncInvoke.processSyncResponse(messageBean);
		}else{
			log.debug("收到异步响应消息"+messageBean.toString());
		}
	}
	@Override
	public void dispose() {
		// Sessions are closed immediately, dropping queued writes, before the acceptor is
		// disposed. Blocked synchronous callers are then woken so they fail instead of waiting out
		// the timeout, and the watchdog is stopped.
		if(acceptor != null){
			Map<Long, IoSession> sessionMap = acceptor.getManagedSessions();
			Collection<IoSession> sessions =sessionMap.values();
			for(IoSession sessoion : sessions){
				sessoion.close(true);		//强制关闭
			}
			acceptor.dispose();
		}
		if( syncInvoke != null){
			syncInvoke.dispose();
		}
		if( scheduledExecutorService != null ){
			scheduledExecutorService.shutdownNow();
		}
	}
	/**
	 * 初始化Acceptor参数
	 */
	private void initAcceptor() {
		// Filters run in order: the codec turns bytes into objects, with its decoder's object size
		// capped, before the ExecutorFilter moves handler calls onto a cached thread pool.
		DefaultIoFilterChainBuilder chain = acceptor.getFilterChain();
		MyObjectSerializationCodecFactory factory = new MyObjectSerializationCodecFactory();
		factory.setDecoderMaxObjectSize(IConstantsInterface.MAX_DECODER_OBJECT_SIZE);
		chain.addLast("myChin", new ProtocolCodecFilter(factory));
		//添加自己定义的线程池
		chain.addLast("threadPool", new ExecutorFilter(Executors
				.newCachedThreadPool()));
		// ioHandler is read here, so it must be set before creatServer; the watchdog's rebuild
		// reads it again. Address reuse lets a rebind take the same port while old sockets linger.
		acceptor.setHandler(ioHandler);
		acceptor.setReuseAddress(true);
	}
	/**
	 * 绑定服务监听端口
	 * @param selfPort
	 * @throws IOException
	 */
	private void bindAddress(int selfPort) throws IOException {

		acceptor.bind(new InetSocketAddress(selfPort));
		// serverPort is set only after bind succeeds, so a failed bind leaves the server startable
		// again.
		serverPort = selfPort;
		log.info("消息服务启动成功，端口：" + selfPort);
	}
	/**
	 * 绑定服务监听端口
	 * @throws IOException
	 */
	private int bindAddress() throws IOException {
		acceptor.bind();
		int selfPort = acceptor.getLocalAddress().getPort();
		serverPort = selfPort;
		log.info("消息服务启动成功，端口：" + selfPort);
		return selfPort;
	}
	/**
	 * 启动守护线程
	 */
	private void startDaemon() {
		// One thread is enough for the single fixed-delay task: the first check runs after 10
		// minutes, then 5 minutes after each run ends.
		scheduledExecutorService = Executors.newScheduledThreadPool(1,
				new MyThreadFactory("mina通道守护线程("+ nodeInfo.getNodeType() + ")("+ nodeInfo.getNodeUrl() + ")"));
		MessageChannelServerDaemon messageChannelServerDaemon = new MessageChannelServerDaemon();
		scheduledExecutorService.scheduleWithFixedDelay(messageChannelServerDaemon,
				10, 5, TimeUnit.MINUTES);
	}
	/**
	 * 根据目标服务器节点地址查找对应的ioSession
	 * @param nodeUrl 目标服务器节点
	 * @return
	 */
	private IoSession getIoSession(String nodeUrl) throws MessageChannelNotExistException{
		// Having no connected sessions at all fails first, even for a null nodeUrl; only then is
		// the URL checked.
		Map<Long,IoSession> sessionMap = acceptor.getManagedSessions();
		Collection<IoSession> sessions = sessionMap.values();
		if(sessions.size() ==0){
			log.error("没有客户端建立连接，无法发送");
			throw new MessageChannelNotExistException("没有客户端建立连接，无法发送");
		}
		if(nodeUrl==null||nodeUrl.length() ==0){
			throw new IllegalArgumentException("nodeUrl为空");
		}
		Iterator<IoSession> iterator =sessions.iterator();
		IoSession session = null;
		// Sessions without the NodeInfo attribute have not logged in and are skipped. The loop
		// stops at the first URL match; otherwise session ends as the last one visited.
		while(iterator.hasNext()){
			session = iterator.next();
			if(session.getAttribute(NodeInfo.NODE_INFO_FLAG)== null){
				continue;				//未登录验证
			}
			NodeInfo nodeInfo = (NodeInfo) session.getAttribute(NodeInfo.NODE_INFO_FLAG);
			if(nodeUrl.equals(nodeInfo.getNodeUrl()) ){
				break;
			}
		}
		// The chosen session is tested again because a loop that found no match leaves it pointing
		// at an unrelated or unauthenticated session.
		if(session.getAttribute(NodeInfo.NODE_INFO_FLAG) == null || !nodeUrl.equals(((NodeInfo) session.getAttribute(NodeInfo.NODE_INFO_FLAG)).getNodeUrl())){
			throw new MessageChannelNotExistException("节点未建立连接，无法发送，节点地址：" + nodeUrl);
		}
		// A matched but closed session marks messageChannel unusable, so messageChannel must be
		// set before sending.
		if(!session.isConnected()){
			this.messageChannel.setChannelDisabled(); //连接断开，更新不可用状态
			log.error("连接断开，无法发送");
			throw new MessageChannelNotExistException("连接断开，无法发送");
		}

		return session;
	}
	public IoHandler getIoHandler() {
		return ioHandler;
	}
	public void setIoHandler(IoHandler ioHandler) {
		this.ioHandler = ioHandler;
	}
	
	
	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public IMessageChannel getMessageChannel() {
		return messageChannel;
	}

	public void setMessageChannel(IMessageChannel messageChannel) {
		this.messageChannel = messageChannel;
	}

	public NodeInfo getNodeInfo() {
		return nodeInfo;
	}

	public void setNodeInfo(NodeInfo nodeInfo) {
		this.nodeInfo = nodeInfo;
	}
	/**
	 * 检测服务端口是否活动状态
	 * @return
	 */
	private boolean isServerPortAlive(){
		// Each check shells out: on Windows it runs netstat filtered by the port number and looks
		// for LISTENING; elsewhere it runs ss and looks for LISTEN.
		String[] cmd = null;
		String findStr = null;
		if(isWindows()){
			cmd = new String[] { "cmd", "/c", "netstat -ano|findstr " + serverPort};
			findStr ="LISTENING";
		}else{				//for linux
			cmd = new String[] { "/bin/sh", "-c", "ss -ant|grep " + serverPort};
			findStr ="LISTEN";
		}
		try {
			List<String>  output = executeCmd(cmd);
			StringBuilder buff = new StringBuilder();
			for(String each :output){
				buff.append(each + "\r\n");
			}
			String outputStr = buff.toString();
			// Any listening line in the combined stdout and stderr counts as alive. If the shell
			// reports a missing command, the check counts as passed so the watchdog does not
			// rebind on every run.
			if(outputStr.indexOf(findStr)>=0){
				return true;
			}
			if(outputStr.indexOf("command not found") > 0){
				log.error("监听命令不存在："+ outputStr);
				return true;//如果不支持检测命令，则未检测，按监听处理
			}

			log.info("检测到" + serverPort +"端口不在监听状态："+ outputStr);
			return false;
			
		} catch (Exception e) {
			//linux服务器发生内存不足时抛出该异常
			if(e.getMessage()!=null&& e.getMessage().indexOf("Cannot allocate memory") >0){
				return true;
			}
			log.error("监控" + serverPort +"端口异常", e);
			return false;
		}
		
	}
	
	/**
	 * 获取底层的acceptor
	 * @return
	 */
	public SocketAcceptor getAcceptor(){
		return this.acceptor;
	}
	
	/**
	 * 获取同步请求被阻塞的消息的数量
	 * @return
	 */
	public int getBlockedMessagesNum(){
		return syncInvoke.getBlockedMessagesNum();
	}
	
	/**
	 * 服务器监控，检测程序出现异常之后会定时重新绑定服务器上
	 *
	 */
	class MessageChannelServerDaemon implements Runnable {

		/**
		 * Any Throwable is logged and swallowed, because an exception escaping a fixed-delay task
		 * would cancel all later runs.
		 */
		public void run() {
			try {
				boolean doRebind = false;
				// acceptor is null only when a rebuild cleared it and constructing the replacement
				// then threw; this retries from scratch.
				if (acceptor == null) {
					log.info("acceptor不存在，绑定端口");
					bindAcceptor();
					Thread.sleep(1000);
					return;
				}

				// An acceptor already in a bad state skips the shell probe; only an apparently
				// healthy one is checked at the OS level.
				if (acceptor.isDisposed() || !acceptor.isActive() || acceptor.isDisposing()) {

					log.info("acceptor状态错误，重新绑定端口，isDisposed：" + acceptor.isDisposed() + "，isActive:" + acceptor.isActive()
					                + "，isDisposing:" + acceptor.isDisposing());

					doRebind = true;
				}

				if (!doRebind && !isServerPortAlive()) {
					log.info("检测端口失效，重新绑定端口");
					doRebind = true;
				}

				// 服务活动正常
				if (!doRebind) {
					return;
				}

				log.info("检测到当前消息通道服务停止，重新启动消息通道服务。");

				// The old acceptor is unbound and disposed, and a fresh one is built in its place.
				acceptor.unbind();
				acceptor.dispose();
				acceptor = null;
				bindAcceptor();
			} catch (Throwable e1) {
				log.error(e1.getMessage(), e1);
			}
		}

		/**
		 * This rebinds to the last known serverPort, so a server first started on an auto-picked
		 * port comes back on that same port.
		 */
		private void bindAcceptor() throws IOException {
			acceptor = new NioSocketAcceptor();
			initAcceptor();
			acceptor.bind(new InetSocketAddress(serverPort));
		}
	}
	
	/**
	 * 执行命令行
	 * @param cmd
	 * @return
	 */
	public static List<String> executeCmd(String cmd[]) throws Exception {
		Process p = null;
		InputStreamReader ir = null;
		LineNumberReader input = null;
		List<String> outPut = new ArrayList<String>();
		try {			
			// A null or empty command returns an empty list without starting a process.
			if(cmd == null ||cmd.length == 0){
				return outPut;
			}
			p = Runtime.getRuntime().exec(cmd);
			ir = new InputStreamReader(p.getInputStream());
			input = new LineNumberReader(ir);
			// stdout is read to its end before stderr, and only stdout drops blank lines. The
			// process is awaited only after both streams are drained.
			String inputLine = input.readLine();
			while (inputLine != null) {
				if(inputLine.trim().length() >0){
					outPut.add(inputLine);
				}
				inputLine = input.readLine();
			}

			ir = new InputStreamReader(p.getErrorStream());
			input = new LineNumberReader(ir);
			 inputLine = input.readLine();
			while (inputLine != null) {				 
				outPut.add(inputLine);
				inputLine = input.readLine();
			}
			
			p.waitFor();
		}catch(Exception e) {
			log.error("执行命令行异常", e);
			throw e;
		}finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
			}
			if (ir != null) {
				try {
					ir.close();
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
			}
			// A non-zero exit code gets the process destroyed; the output already gathered is
			// still returned.
			if (p != null) {
				if (0 != p.exitValue()) {
					p.destroy();
				}
			}
		}
		return outPut; 
	}
	
	/**
	 * Chooses which shell command isServerPortAlive runs, by a case-insensitive substring test on
	 * os.name.
	 */
	public static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase()
				.contains("win");
	}
}
