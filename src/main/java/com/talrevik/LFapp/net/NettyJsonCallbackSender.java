/*
 * Sends one length-prefixed string request over TCP and passes the single string reply to a
 * JsonCallback. The constructor connects at once. sendMessage writes the message and then blocks
 * until ClientHandler closes the channel after the first decoded reply, or until the 10-second
 * read timeout closes it; it then shuts down the event loop group. HeadLengthEncoder frames
 * outgoing strings and HeadLengthDecoder unframes replies, both with a four-digit decimal length.
 * Each instance serves a single request, because after sendMessage the channel is null and the
 * group is stopped.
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
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.text.DecimalFormat;
import java.util.List;

public class NettyJsonCallbackSender {
    private EventLoopGroup group;
    private Channel channel;
    /**
     * Created with the instance so the constructor can attach the callback before init adds this
     * handler to the pipeline.
     */
    private ClientHandler cl = new ClientHandler();
    private String ipaddress;
    private int port = -1;

    public NettyJsonCallbackSender(String ipaddress, int port, JsonCallback jsonCallback) {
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
     * The read timeout comes first, then the encoder for outbound strings, then the decoder and
     * ClientHandler for inbound bytes. connect blocks for up to the 5 s connect timeout and throws
     * on failure.
     */
    public void init() throws Exception {
        this.group = new NioEventLoopGroup();
        Bootstrap b = new Bootstrap();
        b.group(this.group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.AUTO_READ, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    protected void initChannel(SocketChannel ch) throws Exception {
                        Log.d("connect.init", "连接...");
                        // Closes the channel when no reply byte arrives for 10 s, which releases sendMessage.
                        ch.pipeline().addLast("timeout", new ReadTimeoutHandler(10));
                        ch.pipeline().addLast("encode", new NettyJsonCallbackSender.HeadLengthEncoder());
                        ch.pipeline().addLast("decode", new NettyJsonCallbackSender.HeadLengthDecoder());
                        ch.pipeline().addLast(NettyJsonCallbackSender.this.cl);
                    }
                });
        b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);
        ChannelFuture f = b.connect(this.ipaddress, this.port).sync();
        Log.d("connect.init", "连接完成");
        this.channel = f.channel();
    }

    /**
     * Returns true only when the message was written and the channel has since closed; any reply
     * goes to the callback, so true does not prove that one arrived.
     */
    public Boolean sendMessage(String msg) throws Exception {
        Boolean result = false;
        try {
            if (this.channel != null && this.channel.isWritable()) {
                ChannelFuture writeFuture = this.channel.writeAndFlush(msg);
                writeFuture.sync();
                // Blocks until ClientHandler closes the channel after the first reply, or until the
                // read timeout closes it when the server stays silent for 10 s.
                this.channel.closeFuture().sync();
                Log.d("connect.sendMessage", "关闭连接");
                result = true;
            } else {
                Log.e("sendMessage", " error,channel is null or not writable ,msg：" + msg);
            }
        } finally {
            // This finally block runs on every path, including a null or unwritable channel, so
            // the group is shut down and this instance cannot send again.
            if (this.channel != null) {
                // For a channel that was open but not writable, this waits until it closes, for
                // example through the read timeout.
                this.channel.closeFuture().syncUninterruptibly();
                this.channel = null;
                Log.d("connect", "finally closed...");
            }
            this.group.shutdownGracefully().sync();
        }
        return result;
    }

    /**
     * Hands the first decoded string to the callback and then closes the connection, which
     * releases sendMessage.
     */
    public class ClientHandler extends ChannelInboundHandlerAdapter {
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

        public void channelRead(ChannelHandlerContext ctx, Object msg)
                throws Exception {
            try {
                // The decoder emits String, so this cast matches its output; the text is passed on
                // unparsed, and any JSON parsing is left to the callback.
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
            super.channelRead(ctx, msg);
            // Closing runs even when the callback throws, since that exception is caught above.
            ctx.close();
            Log.d("ctx", "close()...");
        }
    }

    /**
     * Splits the inbound byte stream into strings framed by a four-ASCII-digit length, so
     * 0005hello becomes hello; partial frames wait for more bytes. It reads the first four bytes
     * as the length, so replies must not carry the encoder's optional prefix.
     */
    public class HeadLengthDecoder extends ByteToMessageDecoder {
        private final int HEAD_LENGTH = 4;

        public HeadLengthDecoder() {
        }

        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
            if (in.readableBytes() < HEAD_LENGTH) {
                return;
            }
            // Marking before the length lets a short body rewind to it, so the length is read
            // again once more bytes arrive.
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
                // An unreadable length closes the connection and drops all buffered bytes, since
                // the stream can no longer be framed.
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
            // new String uses the platform default charset, matching the getBytes call in the
            // encoder.
            out.add(new String(content));
        }

    }

    /**
     * Frames each outgoing string as an optional fixed 7025 prefix, a four-digit zero-padded byte
     * length and the bytes themselves.
     */
    public class HeadLengthEncoder extends MessageToByteEncoder<String> {
        protected void encode(ChannelHandlerContext ctx, String msg,
                              ByteBuf out) throws Exception {
            byte[] data = msg.getBytes();
            int head_length = data.length;
            DecimalFormat df = new DecimalFormat("0000");
            // For hello the length 5 becomes 0005; lengths above 9999 print more than four digits.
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
}
