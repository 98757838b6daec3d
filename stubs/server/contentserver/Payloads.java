/*
 * Part of the stand-in for the app's content API server (see ContentServer): the binary bodies it
 * serves, made on request instead of shipped. Placeholder images are solid-colour PNGs; media and
 * download files are an MP4 "ftyp" box followed by a "free" box (the right container shape and
 * length, but no playable track); APKs are small zip archives.
 */
package contentserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Payloads {

    private Payloads() {
    }

    /** A width x height PNG of one colour, chosen from the seed so that items look different. */
    static byte[] png(int width, int height, String seed) {
        int h = seed.hashCode();
        // Mid-range channels keep every placeholder distinct from black text and white backgrounds.
        byte r = (byte) (64 + ((h >>> 16) & 0x7f));
        byte g = (byte) (64 + ((h >>> 8) & 0x7f));
        byte b = (byte) (64 + (h & 0x7f));
        byte[] raw = new byte[height * (1 + width * 3)];
        int p = 0;
        for (int y = 0; y < height; y++) {
            raw[p++] = 0; // filter type: none
            for (int x = 0; x < width; x++) {
                raw[p++] = r;
                raw[p++] = g;
                raw[p++] = b;
            }
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(width);
            d.writeInt(height);
            d.writeByte(8); // bit depth
            d.writeByte(2); // colour type: RGB
            d.writeByte(0);
            d.writeByte(0);
            d.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A media file of exactly size bytes (at least 32): an MP4 ftyp box, then a free box. */
    static byte[] media(int size, String seed) {
        byte[] b = new byte[Math.max(size, 32)];
        putBox(b, 0, 24, "ftyp");
        put(b, 8, "isom");
        b[14] = 2; // minor version 0x200
        put(b, 16, "isom");
        put(b, 20, "mp41");
        putBox(b, 24, b.length - 24, "free");
        Arrays.fill(b, 32, b.length, (byte) seed.hashCode());
        return b;
    }

    private static void putBox(byte[] b, int at, int length, String type) {
        b[at] = (byte) (length >>> 24);
        b[at + 1] = (byte) (length >>> 16);
        b[at + 2] = (byte) (length >>> 8);
        b[at + 3] = (byte) length;
        put(b, at + 4, type);
    }

    private static void put(byte[] b, int at, String ascii) {
        byte[] s = ascii.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(s, 0, b, at, s.length);
    }

    /** A small zip archive standing in for an APK, about 12 KB so that a progress bar moves. */
    static byte[] apk(String name) {
        byte[] text = ("Placeholder package for " + name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] content = new byte[12 * 1024];
        for (int i = 0; i < content.length; i++) {
            content[i] = text[i % text.length];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry e = new ZipEntry("README.txt");
                e.setMethod(ZipEntry.STORED);
                e.setSize(content.length);
                CRC32 crc = new CRC32();
                crc.update(content);
                e.setCrc(crc.getValue());
                zip.putNextEntry(e);
                zip.write(content);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
