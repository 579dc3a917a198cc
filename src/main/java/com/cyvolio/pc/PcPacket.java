/*
 * Frames one message as a big-endian type int, a length int and a UTF-8 body, and reads that frame
 * back. toBytes and writeTo turn the body into text with String.valueOf, so any body whose
 * toString yields JSON can be sent. parse checks the declared length against the buffer before
 * reading, then builds a DeviceConnectRequest or a JSONObject body depending on the type.
 */
package com.cyvolio.pc;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One message between phone and PC (UDP 39274) or to the report server: a 4-byte type, a 4-byte
 * body length, then the body as UTF-8 JSON. The length lets parse read a whole receive buffer.
 * The body of a received 5009 is a DeviceConnectRequest, of any other type a JSONObject.
 */
public class PcPacket {
   private final int type;
   private final Object body;

   public PcPacket(int type, Object body) {
      this.type = type;
      this.body = body;
   }

   public int getType() {
      return this.type;
   }

   public Object getBody() {
      return this.body;
   }

   public byte[] toBytes() throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      writeTo(out);
      return out.toByteArray();
   }

   public void writeTo(OutputStream out) throws IOException {
      // String.valueOf turns a null body into the four-letter text null, which is then written as
      // the body.
      byte[] data = String.valueOf(this.body).getBytes("UTF-8");
      DataOutputStream dataOut = new DataOutputStream(out);
      dataOut.writeInt(this.type);
      // The length counts encoded bytes, not characters: a two-character Chinese name takes 6
      // bytes in UTF-8.
      dataOut.writeInt(data.length);
      dataOut.write(data);
      // Flushed because writeTo never closes the caller's stream.
      dataOut.flush();
   }

   /**
    * Null when the bytes do not hold a whole packet.
    */
   public static PcPacket parse(byte[] bytes) {
      try {
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
         int type = in.readInt();
         int length = in.readInt();
         // The body must fit in what follows the 8 header bytes, and trailing bytes are allowed.
         // For example, a 1024-byte receive buffer declaring length 100 parses the first 108 bytes
         // and ignores the rest. A negative or oversized length returns null before any array is
         // allocated.
         if(length < 0 || length > bytes.length - 8) {
            return null;
         }

         byte[] data = new byte[length];
         in.readFully(data);
         JSONObject json = new JSONObject(new String(data, "UTF-8"));
         if(type == 5009) {
            return new PcPacket(type, new DeviceConnectRequest(json));
         }

         return new PcPacket(type, json);
      } catch (Exception e) {
         return null;
      }
   }
}
