/*
 * Converts a UUID string to a 26-character Base32 text with the padding removed, and decodes such
 * text back to a UUID by reading its two longs in the same order.
 */
package com.ralnoro.decisionbuilder.execution.utils;

import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.util.UUID;

import org.apache.commons.codec.binary.Base32;

public class UUIDEncodeUtil {



    public static String encodeUUID32bit(String uuidString) {
        UUID uuid = UUID.fromString(uuidString);
        byte[] byteArray = new byte[16]; // bytes for 2 longs
        ByteBuffer buffer = ByteBuffer.wrap(byteArray); // longs are 8 bytes
        // each
        LongBuffer longBuffer = buffer.asLongBuffer();
        // The most significant long is written first, big-endian by ByteBuffer default, and
        // decodeUUID reads the longs back in that order.
        longBuffer.put(new long[] { uuid.getMostSignificantBits(),
                uuid.getLeastSignificantBits() });
        
        byte[] encodedBytes = new Base32().encode(byteArray);
        String shortened = new String(encodedBytes);
        //The shortened output ends with a bunch of = for padding, remove:
        shortened =shortened.substring(0, shortened.indexOf("="));
        
        System.out.println(shortened + " " + shortened.length());
        return shortened;
    }
    
    public static UUID decode32bitEncodedUUID(String shortened) {
        byte[] bytes = new Base32().decode(shortened);
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        return new UUID(bb.getLong(), bb.getLong());
    }

}
