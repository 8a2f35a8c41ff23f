package com.cmic.sso.sdk.h.a0;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * 输入输出流编码基类
 */
public abstract class CharacterDecoder {
    /**
     * 读取指定长度字节
     * @param in 输入流
     * @param buffer 缓冲区
     * @param offset 读取数据至缓冲区的偏移字节数
     * @param length 所需读取的字节数
     * @return 实际读取的字节数，未读到任何数据即到达输入流结尾时返回-1
     * @throws IOException 
     */
    protected int readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        // Reads one byte at a time, so a short read happens only at end of stream. For example,
        // with length 8 and 3 bytes left, it returns 3 and leaves buffer[offset+3..] untouched.
        int read;
        for (read = 0; read < length; ++read) {
            int value = in.read();
            if (value == -1) {
                // -1 means nothing was read at all. A partial block still reports its count, so
                // callers can handle the tail.
                return read == 0 ? -1 : read;
            }
            // The buffer needs room for offset + length bytes. If it is too short, this throws
            // after bytes have already been taken from the stream.
            buffer[read + offset] = (byte) value;
        }
        return read;
    }
    
    /**
     * 根据编解码流类型转换输入输出流
     * @param in 输入流
     * @param out 输出流
     * @throws IOException 
     */
    public void decodeBuffer(InputStream in, OutputStream out) throws IOException {
        // The wrapper lets subclass hooks unread bytes they peek at. The same pis is passed to
        // every hook, so pushed-back bytes are seen by the next step.
        PushbackInputStream pis = new PushbackInputStream(in);
        // The prefix hook runs outside the try below, so a StreamExhaustedException thrown here is
        // not caught. It reaches the caller, and decodeBufferSuffix does not run.
        decodeBufferPrefix(pis, out);
        
        // The loop has no exit of its own. It ends only when a hook throws
        // StreamExhaustedException, and decodeBufferSuffix still runs after that.
        while (true) {
            try {
                // A subclass ends decoding by throwing StreamExhaustedException from this hook,
                // from decodeAtom or from decodeLineSuffix. Any other IOException leaves the loop
                // without running decodeBufferSuffix.
                int blockLength = decodeLinePrefix(pis, out);
                int i;
                // Splits one block into chunks of bytesPerAtom(). For example, with bytesPerAtom()=4
                // and blockLength=10, it makes two calls of 4 here and then one call of 2 below.
                for (i = 0 ; i + bytesPerAtom() < blockLength; i += bytesPerAtom()) {
                    decodeAtom(pis, out, bytesPerAtom());
                }
                // The last chunk is a full bytesPerAtom() when blockLength is an exact multiple
                // (8 gives 4 then 4). Otherwise it is the remainder. blockLength 0 yields one call
                // with 0.
                decodeAtom(pis, out, i + bytesPerAtom() == blockLength ? bytesPerAtom() : blockLength - i);
                decodeLineSuffix(pis, out);
            } catch (StreamExhaustedException e) {
                break;
            }
        }
        // This runs only after the loop ends through StreamExhaustedException. Anything the hooks
        // wrote before that, including a partial line, stays in out.
        decodeBufferSuffix(pis, out);
    }
    
    /**
     * 执行转换前操作
     * @param pis 待转换输入流
     * @param out 转换结果输出流
     * @throws IOException 
     */
    protected void decodeBufferPrefix(PushbackInputStream pis, OutputStream out) throws IOException {
        // Do nothing
    }
    
    /**
     * 执行转换后操作
     * @param pis 待转换输入流
     * @param out 转换结果输出流
     * @throws IOException 
     */
    protected void decodeBufferSuffix(PushbackInputStream pis, OutputStream out) throws IOException {
        // Do nothing
    }
    
    /**
     * 获取默认转换块长度
     * @return 长度
     */
    protected abstract int bytesPerLine();
    
    /**
     * 获取转换块大小
     * @return 转换快大小
     */
    protected abstract int bytesPerAtom();
    
    /**
     * 加载转换块长度
     * @param pis 待转换输入流
     * @param out 转换结果输出流
     * @return 下一转换块长度
     * @throws IOException 
     */
    protected int decodeLinePrefix(PushbackInputStream pis, OutputStream out) throws IOException {
        // By default every block has the fixed length from bytesPerLine(). Subclasses may read a
        // per-block length from the stream instead.
        return bytesPerLine();
    }
    
    /**
     * 执行转换块结束操作
     * @param pis 待转换输入流
     * @param out 转换结果输出流
     * @throws IOException 
     */
    protected void decodeLineSuffix(PushbackInputStream pis, OutputStream out) throws IOException {
        // Nothing to do
    }
    
    /**
     * 处理转换块
     * @param pis 待转换输入流
     * @param out 转换结果输出流
     * @param chunkSize 转换块长度
     * @throws IOException
     */
    protected abstract void decodeAtom(PushbackInputStream pis, OutputStream out, int chunkSize) throws IOException;
    
    /**
     * 转换字符串
     * @param text 待转换字符串
     * @return 转换结果字节数组
     * @throws IOException
     */
    public byte[] decodeBuffer(String text) throws IOException {
        // This works in memory. The result holds every byte the hooks wrote to out, in order.
        int length = text.length();
        byte[] bytes = new byte[length];
        // This getBytes overload keeps only the low 8 bits of each char. Characters above U+00FF
        // lose their high byte, and the array length equals the char count.
        text.getBytes(0, length, bytes, 0);
        
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        
        decodeBuffer(in, out);
        return out.toByteArray();
    }
}
