/*
 * Keeps a long-lived TCP connection over which length-prefixed strings are sent, and hands every
 * reply to a JsonCallback. The pipeline has no read timeout and OnlineClientHandler does not close
 * the channel after a reply, so the connection stays open with TCP keepalive until the server or
 * close ends it. The constructor connects, and sendMessage can be called repeatedly, returning
 * once each write is flushed. CloseLink blocks until the channel closes, while close closes it and
 * stops the event loop group.
 */
package com.talrevik.LFapp.net;

import android.util.Log;

import com.talrevik.LFapp.callback.JsonCallback;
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

import java.text.DecimalFormat;
import java.util.List;

public class NettyOnlineSender {
    private EventLoopGroup group;
    private Channel channel;
    /**
     * Created with the instance so the callback can be set before init adds it to the pipeline;
     * this one handler serves the whole connection.
     */
    private OnlineClientHandler cl = new OnlineClientHandler();
    private String ipaddress;
    private int port = -1;

    public NettyOnlineSender(String ipaddress, int port, JsonCallback jsonCallback) {
        super();
        this.port = port;
        this.ipaddress = ipaddress;
        cl.setCallback(jsonCallback);
        try {
            // A failed connect is only printed; channel stays null, so sendMessage then returns
            // false.
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getIpaddress() {
        return this.ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Connects synchronously with a 5 s connect timeout. SO_KEEPALIVE lets the operating system
     * probe an idle connection, since no read timeout is installed here.
     */
    public void init() throws Exception {
        this.group = new NioEventLoopGroup();
        Bootstrap b = new Bootstrap();
        b.group(this.group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.AUTO_READ, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    protected void initChannel(SocketChannel ch) throws Exception {
                        Log.d("connect.init", "连接...");
                        ch.pipeline().addLast("encode", new HeadLengthEncoder());
                        ch.pipeline().addLast("decode", new HeadLengthDecoder());
                        ch.pipeline().addLast(NettyOnlineSender.this.cl);
                    }
                });
        b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);
        ChannelFuture f = b.connect(this.ipaddress, this.port).sync();
        Log.d("connect.init", "连接完成");
        this.channel = f.channel();
    }

    /**
     * Closes the channel if open, waits for the close, then shuts down the group.
     */
    public void close() {
        try {
            if (this.channel != null) {
                // syncUninterruptibly waits for the close without throwing on interruption.
                // Nulling channel afterwards means a second close only shuts down the group.
                this.channel.close().syncUninterruptibly();
                this.channel = null;
                Log.d("connect", "finally closed...");
            }
            this.group.shutdownGracefully().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns after the write completes, not after a reply. Replies arrive later on the event loop
     * and go to the callback, so several messages can be sent over the one connection.
     */
    public Boolean sendMessage(String msg) throws Exception {
        Boolean result = false;
        if (this.channel != null && this.channel.isWritable()) {
            ChannelFuture writeFuture = this.channel.writeAndFlush(msg);
            writeFuture.sync();
            result = true;
        } else {
            Log.e("sendMessage", " error,channel is null or not writable ,msg：" + msg);
        }
        return result;
    }

    /**
     * Blocks the caller until the channel is closed by the server or by close. Once close has
     * nulled channel, this call throws a NullPointerException that the catch only logs.
     */
    public void CloseLink() {
        try {
            this.channel.closeFuture().sync();
            Log.d("connect.sendMessage", "关闭连接");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("connect.sendMessage", "关闭连接失败");
        }
    }

    /**
     * Passes every decoded string to the callback and leaves the connection open, so each of
     * several replies on one connection reaches parseJsonString.
     */
    public class OnlineClientHandler extends ChannelInboundHandlerAdapter {
        private JsonCallback callback = null;

        public JsonCallback getCallback() {
            return this.callback;
        }

        public void setCallback(JsonCallback callback) {
            this.callback = callback;
        }

        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            super.channelActive(ctx);
        }

        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
        }

        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            try {
                String result = (String) msg;
                Log.d("channelRead", result);
                if (this.callback != null) {
                    this.callback.parseJsonString(result);
                } else {
                    Log.e("channelRead", "callback is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The message is forwarded down the pipeline after the callback, whether or not the
            // callback threw.
            super.channelRead(ctx, msg);
        }
    }

    /**
     * Frames each outgoing string as an optional fixed 7025 prefix, a four-digit zero-padded byte
     * length and the bytes, so hi becomes 0002hi when the flag is off.
     */
    public class HeadLengthEncoder extends MessageToByteEncoder<String> {
        protected void encode(ChannelHandlerContext ctx, String msg,
                              ByteBuf out) throws Exception {
            byte[] data = msg.getBytes();
            int head_length = data.length;
            DecimalFormat df = new DecimalFormat("0000");
            // Zero padding keeps the field four characters wide only for lengths up to 9999.
            String headlen = df.format(head_length);
            Log.d("encode.length", headlen);
            Log.d("encode.msg", msg);

            /**
             * 这里可以获取字符串的长度利用DecimalFormat df = new DecimalFormat("0000");
             *
             * 补位，保证数据长度为个定长，便于数据解析；
             */
            if(APPInfoBean.isProtocalFrontKey){
                out.writeBytes("7025".getBytes());
            }

            out.writeBytes(headlen.getBytes());
            out.writeBytes(data);
        }

    }

    /**
     * ByteToMessageDecoder keeps calling decode while bytes are consumed, so two replies arriving
     * in one read become two strings, and a reply split over several reads is held until it is
     * complete.
     */
    public class HeadLengthDecoder extends ByteToMessageDecoder {
        private final int HEAD_LENGTH = 4;

        public HeadLengthDecoder() {
        }

        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
            if (in.readableBytes() < HEAD_LENGTH) {
                return;
            }
            // The mark lets a short body rewind to the length field, so the length is read again
            // once more bytes arrive.
            in.markReaderIndex();
            byte[] headBytes = new byte[HEAD_LENGTH];
            in.readBytes(headBytes);
            String lenStr = new String(headBytes);
            Log.d("decode", "head length:" + lenStr);
            int dataLength = 0;
            try {
                dataLength = Integer.parseInt(lenStr);
            } catch (Exception e) {
                e.printStackTrace();
                // An unreadable length closes the connection and discards every buffered byte,
                // since the stream can no longer be framed.
                ctx.close();
                Log.d("decode.error", "无法解析出数据长度，关闭连接");
                in.skipBytes(in.readableBytes());
                return;
            }
            if (dataLength < 0) {
                ctx.close();
                Log.d("decode.error", "dataLength < 0，关闭连接");
                in.skipBytes(in.readableBytes());
                return;
            }
            if (in.readableBytes() < dataLength) {
                in.resetReaderIndex();
                return;
            }
            byte[] content = new byte[dataLength];
            in.readBytes(content);
            // Decoded with the platform default charset, matching the getBytes call in the
            // encoder.
            out.add(new String(content));
        }

    }
}
