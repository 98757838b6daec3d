/*
 * Part of the stand-in for the app's content API server (see ContentServer): the catalogue it
 * answers from, read by hand from the tab-separated data file that ships with it
 * (stubs/server/content-data.tsv; its top describes each record).
 */
package contentserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ContentData {

    static final class Singer {
        String id;
        String area;
        String name;
        final List<Mv> mvs = new ArrayList<>();
    }

    static final class Mv {
        String id;
        Singer singer;
        String title;
        String playcount;
        int size;
        String intro;
        String story;
    }

    static final class Album {
        String id;
        Singer singer;
        String title;
        String date;
        boolean recommended;
        final List<Mv> tracks = new ArrayList<>();
    }

    static final class App {
        String id;
        String name;
        String slogan;
        String intro;
    }

    static final class WeiboUser {
        String type;
        String id;
        String screenName;
        String gender;
        String province;
        String city;
        String location;
        String followers;
        String friends;
        String statuses;
        String verified;
        String createdAt;
        String description;
    }

    static final class Recommend {
        String type;
        String ref;
        String tag;
    }

    String version;
    String versionDesc;
    final Map<String, String> smsNumbers = new LinkedHashMap<>();
    final Map<String, Singer> singers = new LinkedHashMap<>();
    final Map<String, Mv> mvs = new LinkedHashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    final Map<String, App> apps = new LinkedHashMap<>();
    final List<String> hotwords = new ArrayList<>();
    final List<WeiboUser> weiboUsers = new ArrayList<>();
    final List<Recommend> recommends = new ArrayList<>();

    static ContentData load(Path file) throws IOException {
        ContentData d = new ContentData();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n);
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            try {
                d.add(f);
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + (n + 1) + ": " + e.getMessage(), e);
            }
        }
        return d;
    }

    private void add(String[] f) {
        switch (f[0]) {
            case "version":
                need(f, 3);
                version = f[1];
                versionDesc = f[2];
                break;
            case "sms":
                need(f, 3);
                smsNumbers.put(f[1], f[2]);
                break;
            case "singer": {
                need(f, 4);
                Singer s = new Singer();
                s.id = f[1];
                s.area = f[2];
                s.name = f[3];
                singers.put(s.id, s);
                break;
            }
            case "mv": {
                need(f, 8);
                Mv m = new Mv();
                m.id = f[1];
                m.singer = ref(singers, f[2]);
                m.title = f[3];
                m.playcount = f[4];
                m.size = Integer.parseInt(f[5]);
                m.intro = f[6];
                m.story = f[7];
                m.singer.mvs.add(m);
                mvs.put(m.id, m);
                break;
            }
            case "album": {
                need(f, 7);
                Album a = new Album();
                a.id = f[1];
                a.singer = ref(singers, f[2]);
                a.title = f[3];
                a.date = f[4];
                a.recommended = "yes".equals(f[5]);
                for (String id : f[6].split(",")) {
                    a.tracks.add(ref(mvs, id.trim()));
                }
                albums.put(a.id, a);
                break;
            }
            case "hotword":
                need(f, 2);
                hotwords.add(f[1]);
                break;
            case "app": {
                need(f, 5);
                App a = new App();
                a.id = f[1];
                a.name = f[2];
                a.slogan = f[3];
                a.intro = f[4];
                apps.put(a.id, a);
                break;
            }
            case "weibo": {
                need(f, 14);
                WeiboUser u = new WeiboUser();
                u.type = f[1];
                u.id = f[2];
                u.screenName = f[3];
                u.gender = f[4];
                u.province = f[5];
                u.city = f[6];
                u.location = f[7];
                u.followers = f[8];
                u.friends = f[9];
                u.statuses = f[10];
                u.verified = f[11];
                u.createdAt = f[12];
                u.description = f[13];
                weiboUsers.add(u);
                break;
            }
            case "recommend": {
                need(f, 4);
                Recommend r = new Recommend();
                r.type = f[1];
                r.ref = f[2];
                r.tag = f[3];
                Map<String, ?> refs = "1".equals(r.type) ? mvs : "2".equals(r.type) ? apps : albums;
                ref(refs, r.ref);
                recommends.add(r);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown record " + f[0]);
        }
    }

    private static void need(String[] f, int count) {
        if (f.length != count) {
            throw new IllegalArgumentException(f[0] + " needs " + count + " fields, has " + f.length);
        }
    }

    private static <T> T ref(Map<String, ? extends T> map, String id) {
        T t = map.get(id);
        if (t == null) {
            throw new IllegalArgumentException("unknown id " + id);
        }
        return t;
    }
}
