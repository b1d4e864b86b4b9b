// Stand-in for the start-page image files on the MA/portal server: draws them as small PNGs (RGB, vertical gradient).
package com.strongflc.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Png {

    /** "#RRGGBB" to 0xRRGGBB */
    public static int color(String hex) {
        return Integer.parseInt(hex.trim().replace("#", ""), 16);
    }

    /** A width x height PNG fading from top (0xRRGGBB) to bottom. */
    public static byte[] gradient(int width, int height, int top, int bottom) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        byte[] row = new byte[1 + width * 3];
        for (int y = 0; y < height; y++) {
            int c = mix(top, bottom, height <= 1 ? 0f : y / (float) (height - 1));
            row[0] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (c >> 16);
                row[2 + x * 3] = (byte) (c >> 8);
                row[3 + x * 3] = (byte) c;
            }
            z.write(row);
        }
        z.close();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bos);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0}); // 8 bit, truecolour, deflate, no filter, no interlace
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bos.toByteArray();
    }

    private static int mix(int a, int b, float t) {
        int r = Math.round(((a >> 16) & 0xff) * (1 - t) + ((b >> 16) & 0xff) * t);
        int g = Math.round(((a >> 8) & 0xff) * (1 - t) + ((b >> 8) & 0xff) * t);
        int bl = Math.round((a & 0xff) * (1 - t) + (b & 0xff) * t);
        return (r << 16) | (g << 8) | bl;
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
