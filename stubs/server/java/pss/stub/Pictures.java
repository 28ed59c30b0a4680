package pss.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * PNG images the server draws: the captcha (digits as seven-segment strokes, so no font is needed on a
 * headless machine) and plain coloured pictures for the banner and menu URLs of the data files.
 */
final class Pictures {
    /** Segments a..g lit for each digit. */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc",
            "abcdefg", "abcdfg"};

    private Pictures() {
    }

    static byte[] captcha(String code) throws IOException {
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F4F8));
        g.fillRect(0, 0, 120, 48);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(Crypto.RANDOM.nextInt(0xFFFFFF)).brighter());
            g.drawLine(Crypto.RANDOM.nextInt(120), Crypto.RANDOM.nextInt(48), Crypto.RANDOM.nextInt(120), Crypto.RANDOM.nextInt(48));
        }
        g.setColor(new Color(0x1F4E9A));
        for (int i = 0; i < code.length(); i++) {
            digit(g, SEGMENTS[code.charAt(i) - '0'], 12 + i * 26, 8 + Crypto.RANDOM.nextInt(5));
        }
        g.dispose();
        return png(img);
    }

    /** One digit 16 wide and 30 high at x, y. */
    private static void digit(Graphics2D g, String on, int x, int y) {
        int w = 16, h = 15, t = 3;
        for (char s : on.toCharArray()) {
            switch (s) {
                case 'a': g.fillRect(x, y, w, t); break;
                case 'b': g.fillRect(x + w - t, y, t, h); break;
                case 'c': g.fillRect(x + w - t, y + h, t, h); break;
                case 'd': g.fillRect(x, y + 2 * h - t, w, t); break;
                case 'e': g.fillRect(x, y + h, t, h); break;
                case 'f': g.fillRect(x, y, t, h); break;
                default: g.fillRect(x, y + h - t / 2, w, t);
            }
        }
    }

    /** A picture for /static/name: banners are wide, anything else is a square icon; the colour follows the name. */
    static byte[] plain(String name) throws IOException {
        boolean wide = name.startsWith("banner");
        int w = wide ? 375 : 96, h = wide ? 150 : 96;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((name.hashCode() & 0xFF) / 255f, 0.45f, 0.9f);
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.darker());
        g.fillOval(w / 2 - h / 4, h / 4, h / 2, h / 2);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
