/*
 * Downloads one file from a TCP server over each connection, using Netty. The constructors connect
 * at once; if a request name is given, the request is also sent right away. getFile writes a JSON
 * request naming the remote file and then blocks until the connection closes. FileEncoder frames
 * each outgoing request with a four-digit decimal length. FileDecoder reads a length-prefixed JSON
 * header carrying returnType and filesize, then the file body, and FileClientHandler writes that
 * body to the local path prepared by setSavedAbsFilename and closes the connection. The caller
 * learns the outcome code and the saved path only through FileReturnCallback.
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
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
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

/***
 * 实现netty服务端单向获得文件的功能
 */
public class NettyFileGeter  {
	private EventLoopGroup group;
	/**
	 * Null until init connects and again after close; getFile and close both check it before use.
	 */
	private Channel channel;
	private int port = -1;
	private String ipaddress;
	// 主要的handler，处理服务器返回的字节流；
	private FileClientHandler cl;
	// 服务器返回文件后的回调；
	private FileReturnCallback callback;

	//获得服务器的requestFilename文件，后面可以多次调用，获取不同的文件；
	private String requestFilename;

	public NettyFileGeter(String ipaddress, int port,
			FileReturnCallback callback) {
		this.port = port;
		this.ipaddress = ipaddress;
		this.callback = callback;
		// The handler is built before init because init adds this same instance to the pipeline,
		// and it owns the output stream the file is written to.
		cl = new FileClientHandler(callback);
		try {
			// A failed connect is only printed, which leaves channel null, so a later getFile logs
			// an error and returns false.
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public NettyFileGeter(String ipaddress, int port,String requestFilename,String savedAbsFilename,
			FileReturnCallback callback) {
		this.port = port;
		this.ipaddress = ipaddress;
		this.callback = callback;
		this.requestFilename=requestFilename;
		cl = new FileClientHandler(callback);
		// The path must be set before init, because init may send the request at once and the
		// target file has to be emptied and open before the reply arrives.
		cl.setSavedAbsFilename(savedAbsFilename);
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getSavedAbsFilename() {
		return cl.getSavedAbsFilename();
	}

	public void setSavedAbsFilename(String savedAbsFilename) {
		cl.setSavedAbsFilename(savedAbsFilename);
	}

	
	public String getRequestFilename() {
		return requestFilename;
	}
	public void setRequestFilename(String requestFilename) {
		this.requestFilename = requestFilename;
	}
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

	/**
	 * Inbound bytes pass the read timeout, the decoder and then the file handler, and outbound
	 * strings pass the encoder. Connecting blocks for up to the 5 s connect timeout, and a refused
	 * or unreachable server surfaces as the exception thrown from here.
	 */
	public void init() throws Exception {
		group = new NioEventLoopGroup();
		Bootstrap b = new Bootstrap();
		b.group(group).channel(NioSocketChannel.class)
				.option(ChannelOption.TCP_NODELAY, true)
				.option(ChannelOption.AUTO_READ, true)
				.handler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch)
							throws Exception {
						Log.d("NettyFileGeter.init", "连接...");
						// Closes the channel when no byte arrives for 10 s, which releases getFile.
						ch.pipeline().addLast("timeout", new ReadTimeoutHandler(10));
						ch.pipeline().addLast("encode", new FileEncoder());
						// The decoder gets the same callback as the handler: it reports
						// returnType, while the handler later reports the saved path.
						ch.pipeline().addLast("decode", new FileDecoder(callback));
						ch.pipeline().addLast(cl);
					}
				});
		b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);
		ChannelFuture f = b.connect(ipaddress, port).sync();
		Log.d("NettyFileGeter.init", "连接完成");
		channel = f.channel();
		//连接后直接请求固定的文件；
		if (requestFilename!=null&&!TextUtils.isEmpty(requestFilename)){
			try {
				// For requestFilename a.txt this builds {"filename":"a.txt"}, 20 bytes, which
				// FileEncoder frames as 0020{"filename":"a.txt"}, preceded by 7025 when the flag
				// is on.
				String sendData = new String("{\"filename\":\"" + requestFilename
						+ "\"}");
				ChannelFuture writeFuture = channel.writeAndFlush(sendData);
				// Unlike getFile, this path does not wait for the reply; the file arrives on the
				// event loop and is reported only through the callback.
				writeFuture.sync();
				channel.read();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	public void close() {
		try {
			// Close the channel if never closed.
			if (channel != null) {
				channel.close().sync();
				channel = null;
				Log.d("NettyFileGeter", "finally closed...");
			} else {
				Log.d("NettyFileGeter", "channel is null");
			}
			// The group is shut down even when channel was already null, so close is still needed
			// after getFile has let the connection end.
			group.shutdownGracefully().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 向服务器询问获得文件
	 * 
	 * @param requestFilename
	 *            文件名
	 * @param savedAbsFilename
	 *            文件在本地的存储名（包括绝对路径），覆盖
	 * @return 请求是否已发出
	 */
	public Boolean getFile(String requestFilename, String savedAbsFilename) throws Exception {
		// Returns true once the request was written and the connection has since closed, whether
		// the file was saved, the server refused it or the read timeout fired; which of these
		// happened is known only from the callback.
		Boolean result = false;
		if (channel != null && channel.isWritable()) {
			// Preparing the path first creates or empties the local file before the request
			// leaves, so the reply never lands in a previously chosen file.
			setSavedAbsFilename(savedAbsFilename);
			String sendData = new String("{\"filename\":\"" + requestFilename
					+ "\"}");
			// Sends the request to the server.
			ChannelFuture writeFuture = channel.writeAndFlush(sendData);
			writeFuture.sync();
			Log.d("getFile.writeAndFlush", sendData);
			channel.read();
			Log.d("getFile.read", sendData);
			// Blocks until the connection closes. FileClientHandler closes it after the first
			// decoded file (the read timeout does when the server stays silent for 10 s), so each
			// connection serves exactly one getFile call; a second call sees a closed, unwritable
			// channel and returns false.
			channel.closeFuture().sync();
			Log.d("NettyFileGeter", "getFile关闭连接");
			result = true;
		} else {
			Log.e("getFile.err", "#### error,channel is null or not writable ,requestFilename："
					+ requestFilename);
		}
		return result;
	}

	//发送请求文件的编码器；
	class FileEncoder extends MessageToByteEncoder<String> {
		/**
		 * Frames each outgoing String as an optional fixed 7025 prefix, four ASCII digits giving
		 * the byte length, and then the bytes, all in the platform default charset.
		 */
		@Override
		protected void encode(ChannelHandlerContext ctx, String sendData,
				ByteBuf out) throws Exception {
			byte[] data = sendData.getBytes();
			int head_length = data.length;
			// 用DecimalFormat进行补位，保证数据长度为个定长，便于数据解析；
			DecimalFormat df = new DecimalFormat("0000");
			// Zero padding yields exactly four characters only for lengths 0 to 9999: 20 becomes
			// 0020, while 12345 prints all five digits.
			String headlen = df.format(head_length);
			
			Log.d("encode.len", headlen);
			Log.d("encode.msg", sendData);
			/**
			 * 这里可以获取字符串的长度利用DecimalFormat df = new DecimalFormat("0000");
			 * 
			 * 补位，保证数据长度为个定长，便于数据解析；
			 */
			if (APPInfoBean.isProtocalFrontKey){
				//前端约定加上7025前要；
				out.writeBytes("7025".getBytes());
			}
			out.writeBytes(headlen.getBytes());
			out.writeBytes(data);
		}
	}

	//主要用于处理服务器返回输出结果之后的回调；
	class FileClientHandler extends ChannelInboundHandlerAdapter {
		// 要写入的地址，可以调用方式改变
		private String savedAbsFilename;
		private File file = null;
		/**
		 * Opened by initFos and shared by every channelRead; each read wraps it in a fresh
		 * buffered stream and flushes it, so no bytes stay buffered.
		 */
		private FileOutputStream fos = null;
		private FileReturnCallback callback;

		public String getSavedAbsFilename() {
			return savedAbsFilename;
		}

		public void setSavedAbsFilename(String savedAbsFilename) {
			this.savedAbsFilename = savedAbsFilename;
			// Opening the file here rather than in channelRead empties the target as soon as a
			// path is chosen, even if the server later refuses the request.
			initFos(savedAbsFilename);
		}

		public FileClientHandler() {
			super();
		}

		public FileClientHandler(FileReturnCallback callback) {
			super();
			this.callback = callback;
		}

		/**
		 * Deletes any existing file and creates an empty one before opening it, so a download
		 * replaces the old content; an IOException is only printed and leaves fos as it was.
		 */
		public void initFos(String savedAbsFilename) {
			Log.d("FileClientHandler:", "initFos---" + savedAbsFilename);
			file = new File(savedAbsFilename);
			try {
				if (!file.exists()) {
					file.createNewFile();
				} else {
					file.delete();// 如果原文件存在则将其删除
					file.createNewFile();
				}
				fos = new FileOutputStream(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


		/**
		 * Receives the single byte[] emitted by FileDecoder, which holds the whole file body,
		 * writes it to the prepared file and then reports the path.
		 */
		@Override
		public void channelRead(ChannelHandlerContext ctx, Object msg)
				throws Exception {
			try {
				Log.d("channelRead", "Read to file:" + savedAbsFilename);
				byte[] result =null;
				try{
					result =(byte []) msg;
				}catch(Exception e){
					e.printStackTrace();
				}
				Log.d("channelRead.len :", String.valueOf(result.length));

				BufferedOutputStream bufferOutPutStream = new BufferedOutputStream(
						fos);
				bufferOutPutStream.write(result);
				bufferOutPutStream.flush();
				// The path is reported only after a successful write; a failed write throws into
				// the catch below and skips this callback.
				if (callback != null) {
					callback.doSavedAbsFilename(savedAbsFilename);
					Log.d("channelRead", " tofile:" + savedAbsFilename
							+ " and callback");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.channelRead(ctx, msg);
			// The close runs even when the write failed, because that exception is caught above.
			ctx.close();
			Log.d("channelRead", "ctx.close()...");
			
		}

	
		@Override
		public void channelActive(ChannelHandlerContext ctx) throws Exception {
			super.channelActive(ctx);
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) throws Exception {
			super.channelInactive(ctx);
		}

	}


	/***
	 * 服务器返回文件的解码
	 * 
	 */
	class FileDecoder extends ByteToMessageDecoder {
		private FileReturnCallback callback;

		/**
		 * Width of the ASCII length field that precedes the JSON header.
		 */
		private final int HEAD_LENGTH = 4;

		public FileDecoder(FileReturnCallback callback) {
			super();
			this.callback = callback;
		}

		public FileReturnCallback getCallback() {
			return callback;
		}

		public void setCallback(FileReturnCallback callback) {
			this.callback = callback;
		}

		/**
		 * Expects four ASCII digits, a JSON header of that many bytes and then filesize bytes of
		 * content, for example 0034{"returnType":"00","filesize":"3"}abc yields abc. Nothing is
		 * emitted until the whole frame is buffered.
		 */
		@Override
		protected void decode(ChannelHandlerContext ctx, ByteBuf in,
				List<Object> out) throws Exception {
			// 头部信息的大小应该是一个4；
			if (in.readableBytes() < HEAD_LENGTH) {
				return;
			}
			// The mark lets both incomplete cases below rewind to the length field, so the header
			// is parsed again on the next call.
			in.markReaderIndex();
			byte[] headBytes = new byte[HEAD_LENGTH];
			in.readBytes(headBytes);
			String lenStr = new String(headBytes);
			Log.d("decode", "head length:" + lenStr);

			int headOfFileLength = 0;
			try {
				headOfFileLength = Integer.parseInt(lenStr);
			} catch (Exception e) {
				e.printStackTrace();
				// A non-numeric length leaves the stream unframeable, so the connection is dropped
				// and every buffered byte is discarded.
				ctx.close();
				Log.e("decode.err", "####无法解析出文件头json包长度，关闭连接");
				in.skipBytes(in.readableBytes());
				return;
			}
			if (headOfFileLength < 0) {
				ctx.close();
				Log.e("decode.err", "####dataLength < 0，close connection.....");
				in.skipBytes(in.readableBytes());
				return;
			}
			// 如果文件头json包还没有读完，充值读取位置，等待下次解析；
			if (in.readableBytes() < headOfFileLength) {
				in.resetReaderIndex();
				return;
			}
			// 读取文件头json包到字符串jsonMsg
			byte[] jsonbytes = new byte[headOfFileLength];
			in.readBytes(jsonbytes);
			String jsonMsg = new String(jsonbytes);
			Log.d("decode.d", "jsonMsg" + jsonMsg);

			int fileLength = 0;
			// 解析json包允许决定后面到底是要输出文件还是终止连接；
			JsonObject jsonObject = new JsonParser().parse(jsonMsg).getAsJsonObject();
			// If the header has no returnType, get returns null and getAsString throws, which goes
			// to Netty's exception handling rather than the checks below.
			String returnType = jsonObject.get("returnType").getAsString();
			// Any returnType other than "00" is reported to the callback, the channel is closed and
			// nothing is decoded or saved.
			if (!"00".equals(returnType)) {
				//服务器找不到文件，关闭连接；
				if (callback != null) {
					callback.doFileReturn(returnType);
				}
				ctx.close();
				Log.e("decode.err", "####服务器找不到文件，关闭连接");
				in.skipBytes(in.readableBytes());
				return;
			}
			String fileSizeStr = jsonObject.get("filesize").getAsString();
			Log.d("decode.d", "filesize:" + fileSizeStr);
			try {
				fileLength = Integer.parseInt(fileSizeStr);
			} catch (Exception e) {
				e.printStackTrace();
				ctx.close();
				Log.e("decode.err", "####无法解析出文件长度，关闭连接");
				in.skipBytes(in.readableBytes());
				return;
			}
			if (fileLength < 0) {
				ctx.close();
				Log.e("decode.err", "####fileLength < 0，关闭连接");
				in.skipBytes(in.readableBytes());
				return;
			}
			//如果没有读到所有文件条目，重置读条目，继续读；直到读完；
			if (in.readableBytes() < fileLength) {
				// Rewinding to the mark means the JSON header is re-read and re-parsed each time
				// more body bytes arrive, until filesize bytes are buffered.
				in.resetReaderIndex();
				Log.d("decode.d", "文件还在读取中..." + fileSizeStr);
				return;
			}
			// 读取文件实体到字节数组content
			byte[] content = new byte[fileLength];
			in.readBytes(content);
			// The body goes out as one byte[] message, which FileClientHandler casts back.
			out.add(content);
			// 将服务器的returnType返回给调用应用的回调；
			if (callback != null) {
				// For 00 this runs before the handler receives the content, since decoded messages
				// are forwarded only after decode returns.
				callback.doFileReturn(returnType);
			}
		}
	}

	
}
