/*
 * Downloads files from a server over one Netty TCP connection, which the constructor opens and
 * waits for. A request is a JSON object naming the file, sent as its byte length in four decimal
 * digits followed by the body, optionally after a fixed four-byte prefix. A reply is a four-digit
 * length, a JSON head carrying returnType and filesize, then the file bytes. FileDecoder turns a
 * complete reply into one byte array, and FileClientHandler writes it to the path given through
 * setSavedAbsFilename; the FileReturnCallback receives the return code and the saved path. getFile
 * and getFile2 block until the connection closes, and close then shuts down the event loop.
 */
package com.talrevik.LFapp.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrevik.LFapp.callback.FileReturnCallback;
import com.talrevik.LFapp.entity.APPInfoBean;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class NettyFileBatchGeter{
	/**
	 * Stays -1 until a constructor sets it.
	 */
	private  int port=-1;
	private   String ipaddress;/** ip地址 */
	private  String requestFilename;
	/**
	 * Created in init and shut down in close.
	 */
	private   EventLoopGroup group;
	/**
	 * Null until init connects and again after close. getFile and getFile2 test it before sending.
	 */
	private   Channel channel;
	private  FileReturnCallback callback;
	/**
	 * The single handler placed in the pipeline; it also holds the save path and output stream. It
	 * is created before init because initChannel adds it.
	 */
	private FileClientHandler cl;

	//构造 ，初始化数据
	public NettyFileBatchGeter(String ipaddress,int port ,FileReturnCallback call ){
		// Connects at once but sends nothing, since requestFilename is null. A save path must be
		// set, through setSavedAbsFilename or getFile, before any reply data arrives.
		this.port=port;

		this.ipaddress=ipaddress;
		this.callback=call;
		cl=new FileClientHandler(call);
		try {
			this.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 构造　*/
	public NettyFileBatchGeter(String ipaddress,int port ,String requestFilename,String savedAbsFilename, FileReturnCallback call ){
		// Opens the output file before connecting, and init then sends the request immediately.
		// Connection failures are printed, and channel stays null.
		this.port=port;
		this.ipaddress=ipaddress;
		this.callback=call;
		this.requestFilename=requestFilename;
	  	cl=new FileClientHandler(call);
		cl.setSavedAbsFilename(savedAbsFilename);
		try {
			this.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//给cl.savedAbsFilename初始化
	public String getSavedAbsFilename() {
		return cl.getSavedAbsFilename();
	}
	/**
	 * The handler recreates the file empty and opens a new stream on it.
	 */
	public void setSavedAbsFilename(String savedAbsFilename) {

		cl.setSavedAbsFilename(savedAbsFilename);
	}
	public String getRequestFilename() {
		return requestFilename;
	}
	public void setRequestFilename(String requestFilename) {
		this.requestFilename = requestFilename;
	}
	//设置IP和端口
	public String getIpaddress() {
		return ipaddress;
	}
	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}

	/** 生成请求json，文件名经过转义 */
	private static String requestJson(String filename) {
		// Gson escapes the name, so a.txt becomes {"filename":"a.txt"}, which is 20 bytes.
		JsonObject request = new JsonObject();
		request.addProperty("filename", filename);
		return request.toString();
	}

	/**
	 * b.connect(...).sync() blocks until the connection is up or rethrows the failure, so the
	 * constructors return only after connecting. A request is sent here only when requestFilename
	 * is non-empty.
	 */
	public void init() throws Exception {
		this.group = new NioEventLoopGroup();
		Bootstrap b = new Bootstrap();
		b.group(group)
				.channel(NioSocketChannel.class)
				.option(ChannelOption.TCP_NODELAY, true)
				.option(ChannelOption.AUTO_READ, true)
				.handler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel socketChannel) throws Exception {
						Log.d("connect.init", "连接...");
						// 10 秒收不到数据就关闭连接，getFile/getFile2 的等待随之结束
						socketChannel.pipeline().addLast("timeout", new ReadTimeoutHandler(10));
						socketChannel.pipeline().addLast("encode", new FileEncoder());
						socketChannel.pipeline().addLast("decode", new FileDecoder(callback));
						// Added last, so it receives the byte arrays the decoder emits.
						socketChannel.pipeline().addLast(cl);
					}
				});

		ChannelFuture f = b.connect(ipaddress,port).sync();
		Log.d("connect.init", "连接完成");
		this.channel = f.channel();
		if (requestFilename != null && !TextUtils.isEmpty(requestFilename)) {
			try {
				// The CRLF is part of the framed body, so its two bytes count in the length
				// header.
				String request = requestJson(requestFilename) + "\r\n";
				channel.writeAndFlush(request).sync();
				// Asks the channel to read the reply.
				channel.read();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/** 主动关闭连接 */
	public void close() {
		// Waits for the channel to close before shutting down the event loop group.
		try {
			if (channel != null) {
				channel.close().syncUninterruptibly(); // wait
				channel = null;
				Log.d("connect", "finally closed...");
			}
			// sync blocks until the event loop threads have finished.
			group.shutdownGracefully().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取文件，保存到指定路径(方案1)
	 * 
	 * @param requestFilename
	 * @param savedAbsFilename
	 * @return
	 * @throws Exception
	 */
	public Boolean getFile(String requestFilename, String savedAbsFilename) throws Exception {

		// Blocks the caller until the channel closes, whether the server closes it, an error
		// occurs, or the 10-second read timeout fires. Returns true whenever the request was sent,
		// even if the server reported an error. Returns false only when the channel is null or not
		// writable.
		Boolean flag=false;
		if (channel == null || !(channel.isWritable())) {
			Log.e("getFile.err", "#### error,channel is null or not writable ,requestFilename："
			+ requestFilename);
		}else{
			// The file stream is opened before the request goes out, so it is ready when the reply
			// arrives.
			setSavedAbsFilename(savedAbsFilename);
			String request = requestJson(requestFilename);
			channel.writeAndFlush(request+"\r\n").sync();

			channel.read();
			Log.d("getFile.......", request);
			// 等待连接关闭
			channel.closeFuture().sync();
			Log.d("NettyFileBatchGeter", "getFile关闭连接");
			flag = true;
		}


		return flag;
	}
	/**
	 * 获取文件，保存到指定路径(方案2)
	 *
	 * @param requestFilename
	 * @param savedAbsFilename
	 * @return
	 * @throws Exception
	 */
	public Boolean getFile2(String requestFilename, String savedAbsFilename) throws Exception {

		// Same blocking and result as getFile, but the body has no CRLF and no explicit read is
		// requested, so reading relies on AUTO_READ.
		Boolean flag=false;//要返回的
		if (channel == null || !(channel.isWritable())) {
			Log.e("getFile.err", "#### error,channel is null or not writable ,requestFilename："
					+ requestFilename);
		}else{
			setSavedAbsFilename(savedAbsFilename);
			String request = requestJson(requestFilename);
			// Without CRLF the header counts only the JSON bytes: 20 bytes gives "0020".
			channel.writeAndFlush(request).sync();

			Log.d("getFile.......", request);
			// 等待连接关闭
			channel.closeFuture().sync();
			Log.d("NettyFileBatchGeter", "getFile关闭连接");
			flag = true;
		}


		return  flag;
	}

/*
* [可选"7025"] + 4位长度 + MSG
*
* */
	//将请求消息封装成字节
	class FileEncoder extends MessageToByteEncoder<String> {

		/**
		 * Frames a request as an optional four-byte prefix, a four-digit length and the body;
		 * {"filename":"a.txt"} plus CRLF becomes "0022" followed by the 22 body bytes.
		 */
		@Override
		protected void encode(ChannelHandlerContext channelHandlerContext, String request, ByteBuf byteBuf) throws Exception {

            // The length counts bytes in the platform's default charset, not characters.
            byte[] requestBytes = request.getBytes();
			//协议长度
			int requestLength = requestBytes.length;

			//域长度类型转换
			DecimalFormat df = new DecimalFormat("0000");
			// The "0000" pattern pads to at least four digits, so 20 becomes "0020".
			String headString = df.format(requestLength);
			//调试
			Log.d("encode.len",headString);
			Log.d("encode.msg",request);

			//将消息封装到ByteBuf中返回
			if (APPInfoBean.isProtocalFrontKey){
				// Written ahead of the length header only when APPInfoBean.isProtocalFrontKey is
				// set.
				byteBuf.writeBytes("7025".getBytes());
			}
			byteBuf.writeBytes(headString.getBytes());
			byteBuf.writeBytes(requestBytes);
		}

	}

	/** 解析数据包类：4位长度 + json头 + 文件内容 */
	class FileDecoder extends ByteToMessageDecoder {

		/**
		 * Told the server's returnType for each reply.
		 */
		private FileReturnCallback callback;//回掉后返回
		/**
		 * The length header is four ASCII digits.
		 */
		private final int HEAD_LENGTH = 4;

		//得到回掉方法
		public FileReturnCallback getCallback() {
			return callback;
		}
		//设置回掉方法
		public void setCallback(FileReturnCallback callback) {
			this.callback = callback;
		}

		public FileDecoder(FileReturnCallback callback) {

			this.callback = callback;

		}
		//核心的解析字节
		@Override
		protected void decode(ChannelHandlerContext ctx, ByteBuf buf, List<Object> dst) throws Exception {
            //取数据长度 4 个字节
            if (buf.readableBytes() < HEAD_LENGTH) {
				// Nothing is consumed, so decode runs again when more bytes arrive.
				return;
			}
			//标记readerIndex
            buf.markReaderIndex();
            // The mark lets an incomplete frame rewind to its length header. If the head "0035"
            // and 35 JSON bytes have arrived but only 500 of a 1000-byte file, decode resets and
            // parses the whole frame again later.
            byte[] lenBytes = new byte[HEAD_LENGTH];
            buf.readBytes(lenBytes);
            String len = new String(lenBytes);
            Log.d("decode", "head length:" + len);
            //包长度
            int dataLength = 0;
            //字节转换成字符在转成int类型
            //分包
            try {
                // Four ASCII digits such as "0035" parse to 35.
                dataLength = Integer.parseInt(len);
            } catch (Exception e) {
                e.printStackTrace();
                // 关闭
                ctx.close();
                Log.e("decode.err", "####无法解析出文件头json包长度，关闭连接");
            }

            if (dataLength < 0) { // 值不正常，关闭连接
                ctx.close();
                Log.e("decode.err", "####dataLength < 0，close connection.....");

            }

            //包长度小于得到的长度
            if (buf.readableBytes() < dataLength) { // 读到的消息体长度如果小于我们传送过来的消息长度
                // Rewinds to the mark so the header is read again next time.
                buf.resetReaderIndex();
                return;
            }
            //读取json头
            byte[] jsonBytes = new byte[dataLength];
            buf.readBytes(jsonBytes);

            String jsonMsg = new String(jsonBytes);
            Log.d("decode.d", "jsonMsg" + jsonMsg);

            JsonParser parser = new JsonParser();
            // The head must be a JSON object. A missing returnType or filesize makes get return
            // null and throw, and Netty passes that error to exceptionCaught, which closes the
            // channel.
            JsonObject head = parser.parse(jsonMsg).getAsJsonObject();  //head


			String returnType = head.get("returnType").getAsString();  //"00"表示成功
			// Any code other than "00" is passed to the callback, and the channel closes.
			if (!("00".equals(returnType))) { // 值不正常，关闭连接
				callback.doFileReturn(returnType);
				ctx.close();
				Log.e("decode.err",
						"####服务器找不到文件，关闭连接");
				// The remaining bytes are discarded so they are not parsed as a new frame.
				buf.skipBytes(buf.readableBytes());
				return;
			}
            String filesizeStr = head.get("filesize").getAsString();
            Log.d("decode.d", "filesize:" + filesizeStr);

			int fileLength = 0;
			// 分包
			try {
				// filesize arrives as a string, so "1000" becomes 1000.
				fileLength = Integer.parseInt(filesizeStr);
			} catch (Exception e) {
				e.printStackTrace();
				// 关闭
				ctx.close();
				Log.e("decode.err",
						"####无法解析出文件长度，关闭连接");

			}

			if (fileLength < 0) { // 值不正常，关闭连接
				ctx.close();
				Log.e("decode.err",
						"####fileLength < 0，关闭连接");

			}

			if (buf.readableBytes() < fileLength) {
				// The head was already consumed, so the reset returns to the mark and the next
				// call parses the length and head again.
				buf.resetReaderIndex();
				Log.d("decode.d", "文件还在读取中..." + filesizeStr);
				return;
			}

			// The whole file is held in one array, so its size is bounded by the int range and the
			// available heap.
			byte[] content = new byte[fileLength];
			buf.readBytes(content);

			// Netty passes entries in dst to the next handler only after decode returns.
			dst.add(content);

			// This runs before FileClientHandler writes the file, because dst is passed on only
			// after decode returns.
			callback.doFileReturn(returnType);

		}

	}

	/** 客户端接收服务端返回数据处理类 */
	class FileClientHandler extends SimpleChannelInboundHandler<Object> {
		/**
		 * Set through setSavedAbsFilename. It is reported to the callback after a write.
		 */
		private String savedAbsFilename;//本地保存的文件路径
		private File file = null;
		/**
		 * Opened by initFos. channelRead0 closes it after one write.
		 */
		private FileOutputStream fos = null;
		private FileReturnCallback callback;

		/**
		 * Leaves callback null.
		 */
		public FileClientHandler() {
		}

		//构造
		public FileClientHandler(FileReturnCallback callback) {
			this.callback = callback;
		}

		//返回文件名
		public String getSavedAbsFilename() {
			return savedAbsFilename;
		}

		/**
		 *
		 * @param savedAbsFilename
		 * 更改文件名
		 *
		 */
		public void setSavedAbsFilename(String savedAbsFilename) {
			// initFos runs immediately, so the file is emptied even if no data ever arrives.
			this.savedAbsFilename = savedAbsFilename;
			//更新一次文件流
			initFos(savedAbsFilename);
		}

		/** 初始化文件流 */
		public void initFos(String filePath) {
			// Leaves an empty file at filePath and opens a stream on it. On IOException the error
			// is printed and fos keeps its previous value.
			Log.d("FileClientHandler:", "initFos---"+filePath);
			file = new File(filePath);
			try {
				if (!file.exists()) {
					file.createNewFile();
				} else {
					file.delete();
					file.createNewFile();
				}
				fos = new FileOutputStream(file);
				// 构造时连接尚未建立
				if (channel != null) {
					// channel is the enclosing NettyFileBatchGeter's field. It is null during the
					// second constructor, which runs before init.
					channel.read();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
				throws Exception {

			// Decoder errors and read timeouts end up here, and closing the channel releases the
			// wait in getFile.
			if (ctx.channel().isActive()) {
				ctx.close();
			}
		}

		@Override
		public void channelReadComplete(ChannelHandlerContext ctx)
				throws Exception {
			// Only passes the event on.
			super.channelReadComplete(ctx);
		}

		@Override
		protected void channelRead0(ChannelHandlerContext ctx, Object msg)
				throws Exception {

			// Writes one decoded file in a single pass and then reports the saved path.
			try {
				Log.d("channelRead","Read to file:"+savedAbsFilename);
				byte[] content;
				try {
					content = (byte[]) msg;
				} catch (Exception e) {
					// If msg is not a byte array, content is null, the length log below throws,
					// and the outer catch prints it, so nothing is written.
					content=null;
					e.printStackTrace();
				}
				Log.d("channelRead.len :",String.valueOf(content.length));
				// Closing the buffer also closes fos, so a later download needs
				// setSavedAbsFilename to open a new stream.
				BufferedOutputStream buffOut = new BufferedOutputStream(fos);
				buffOut.write(content);
				//关闭文件
				buffOut.flush();
				buffOut.close();

				// Called only after the bytes are flushed and the file is closed.
				callback.doSavedAbsFilename(savedAbsFilename);
				Log.d("channelRead", " tofile:"+savedAbsFilename+ " and callback");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void channelActive(ChannelHandlerContext ctx) throws Exception {
			super.channelActive(ctx);
			// Asks for the first read as soon as the connection becomes active.
			ctx.channel().read();//激活通道


		}
		@Override
		public void channelInactive(ChannelHandlerContext ctx) throws Exception {
			// Only passes the event on.
			super.channelInactive(ctx);

		}

	}
}
