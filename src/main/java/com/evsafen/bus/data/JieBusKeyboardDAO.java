/*
 * Supplies the label text for a bus-route keypad, chosen by the static value
 * JieBusCityDAO.currentCity. getKeyboardLabelArray returns a 20-slot main layout. In that layout
 * the digits, a 更多 slot and the 重設/刪除 pair stay at the same indices for nearly every city, and
 * only the text prefix slots change. getMoreKeyboardLabelArray returns a variable-length list of
 * extra labels for the same city. Neither method keeps state of its own: each reads currentCity
 * when called and builds a new array, so currentCity has to be set before either call, and the
 * city must not change between the two calls if their results are to match.
 */
package com.evsafen.bus.data;

/**
 * Has no fields. The per-city data lives only in the switch bodies of its two static methods, so
 * supporting another city means adding a case to each method, keyed by a constant that
 * JieBusCityDAO declares.
 */
public class JieBusKeyboardDAO {

    /**
     * Returns 20 labels that read as four groups of five: two text slots followed by three digits.
     * For Taipei, indices 0 to 4 are 紅, 藍, 1, 2, 3. The last group is index 15 (更多 in most
     * layouts), a text slot at 16, "0" at 17, 重設 at 18 and 刪除 at 19. Every branch keeps the digits
     * 1 to 9 at indices 2-4, 7-9 and 12-14, "0" at 17, and 重設/刪除 at 18/19. Only indices 0, 1, 5,
     * 6, 10, 11, 15 and 16 vary between cities.
     */
    public static String[] getKeyboardLabelArray() {
        // Left unassigned here on purpose. Java's definite-assignment check accepts the final
        // return only because every case, including default, assigns this variable before its
        // break. A new case that forgets to assign therefore fails to compile instead of returning
        // null.
        String[] labelArray;
        // currentCity is read once, here. Each case label must be a compile-time constant declared
        // in JieBusCityDAO, and a value that matches none of them falls to default. If currentCity
        // is a reference type holding null, the switch throws NullPointerException before default
        // is ever reached.
        switch (JieBusCityDAO.currentCity) {
            // Differs from the default layout at only two slots: index 11 holds 小 instead of 黃,
            // and index 16 holds the Latin letter F instead of 其他. Its 更多 slot pairs with the
            // 12-entry Taipei list in getMoreKeyboardLabelArray.
            case JieBusCityDAO.TAIPEI: {
                labelArray = new String[]{"紅", "藍", "1", "2", "3", "綠", "棕", "4", "5", "6", "橘", "小", "7", "8", "9", "更多", "F", "0", "重設", "刪除"};
                break;
            }
            // Puts two single Latin letters among the Chinese words: F at index 6 and L at index
            // 11. Its more list ends with BR and GR. Label script therefore does not tell prefix
            // slots from digit slots; only the fixed positions 2-4, 7-9, 12-14 and 17 hold digits.
            case JieBusCityDAO.TAOYUAN: {
                labelArray = new String[]{"車站", "機場", "1", "2", "3", "捷運", "F", "4", "5", "6", "高鐵", "L", "7", "8", "9", "更多", "長庚", "0", "重設", "刪除"};
                break;
            }
            // Index 11 holds 干城站, three characters long, and index 16 holds the single letter A.
            // Prefix labels in this layout range from one to three characters. This city's more
            // list is by far the longest in getMoreKeyboardLabelArray.
            case JieBusCityDAO.TAICHUNG: {
                labelArray = new String[]{"車站", "東勢", "1", "2", "3", "綠", "豐原", "4", "5", "6", "高鐵", "干城站", "7", "8", "9", "更多", "A", "0","重設", "刪除"};
                break;
            }
            // Identical to the default layout except at index 16, which holds the letter H instead
            // of 其他. Because the six color words at 0, 1, 5, 6, 10 and 11 are shared with the
            // default, a color label alone does not reveal which city is active.
            case JieBusCityDAO.TAINAN: {
                labelArray = new String[]{"紅", "藍", "1", "2", "3", "綠", "棕", "4", "5", "6", "橘", "黃", "7", "8", "9", "更多", "H", "0", "重設", "刪除"};
                break;
            }
            // Keeps 紅, 綠, 橘 and 黃 from the default colors. It replaces 藍 with the three-letter JOY
            // at index 1 and 棕 with 快線 at index 6. 幹線 at index 16 also appears at index 6 of the
            // Chiayi layout, so one label can sit at different positions in different cities.
            case JieBusCityDAO.KAOHSIUNG: {
                labelArray = new String[]{"紅", "JOY", "1", "2", "3", "綠", "快線", "4", "5", "6", "橘", "黃", "7", "8", "9", "更多","幹線","0","重設","刪除"};
                break;
            }
            // No default color survives here: all seven prefix slots hold words, three of them
            // three characters long (八斗子, 大武崙, 和平島). 長庚 at index 16 is the same string Taoyuan
            // uses at that index.
            case JieBusCityDAO.KEELUNG: {
                labelArray = new String[]{"車站", "七堵", "1", "2", "3", "八斗子", "信義", "4", "5", "6", "大武崙", "和平島", "7", "8", "9", "更多", "長庚", "0", "重設", "刪除"};
                break;
            }
            // Keeps only 藍 at index 1 and 綠 at index 5 from the default colors. Indices 0, 6, 10,
            // 11 and 16 become 快捷, 竹, 觀光, 醫專 and 世博.
            case JieBusCityDAO.HSINCHU: {
                labelArray = new String[]{"快捷", "藍", "1", "2", "3", "綠", "竹", "4", "5", "6", "觀光", "醫專", "7", "8", "9", "更多", "世博", "0", "重設", "刪除"};
                break;
            }
            // 高鐵 at index 10 is shared by eight layouts: Taoyuan, Taichung, Changhua, Yunlin,
            // Chiayi, Pingtung, Miaoli and Nantou. So index 10 is a city-specific word in some
            // layouts and a color in others (橘 in the default, Taipei, Tainan, Kaohsiung and
            // Yilan).
            case JieBusCityDAO.CHANGHUA_COUNTY: {
                labelArray = new String[]{"彰化", "員林", "1", "2", "3", "南投", "鹿港", "4", "5", "6", "高鐵", "二林", "7", "8", "9", "更多", "臺中", "0", "重設", "刪除"};
                break;
            }
            // Index 11 holds 嘉義, while the InterCity more list only has the longer forms 嘉義市 and
            // 嘉義縣. The strings are not equal, so comparing a label from one list with a label from
            // the other never matches.
            case JieBusCityDAO.YUNLIN_COUNTY: {
                labelArray = new String[]{"北港", "西螺", "1", "2", "3", "斗六", "虎尾", "4", "5", "6", "高鐵", "嘉義", "7", "8", "9", "更多", "斗南", "0", "重設", "刪除"};
                break;
            }
            // Mixes colors and words. 紅 stays at 0, 綠 at 5 and 黃 at 11 as in the default, but 藍
            // and 棕 are replaced by 縣府 and 幹線, and index 10 holds 高鐵 instead of 橘. Index 16 holds
            // 幸福.
            case JieBusCityDAO.CHIAYI: {
                labelArray = new String[]{"紅", "縣府", "1", "2", "3", "綠", "幹線", "4", "5", "6", "高鐵", "黃", "7", "8", "9", "更多","幸福","0", "重設", "刪除"};
                break;
            }
            // Index 16 holds 轉運站, the same three-character string Yilan uses at index 16. Index 10
            // holds the shared 高鐵. This city's more list holds repeated entries, noted at its case
            // in getMoreKeyboardLabelArray.
            case JieBusCityDAO.PINGTUNG_COUNTY: {
                labelArray = new String[]{"屏東", "恆春", "1", "2", "3", "東港", "潮州", "4", "5", "6", "高鐵", "墾丁", "7", "8", "9", "更多", "轉運站", "0", "重設", "刪除"};
                break;
            }
            // Keeps the default colors at 0, 1, 5, 10 and 11. It changes only index 6 (棕 becomes
            // 車站) and index 16 (其他 becomes 轉運站).
            case JieBusCityDAO.YILAN_COUNTY: {
                labelArray = new String[]{"紅", "藍", "1", "2", "3", "綠", "車站", "4", "5", "6", "橘", "黃", "7", "8", "9", "更多", "轉運站", "0", "重設", "刪除"};
                break;
            }
            // 台東 at index 6 is the exact string that Taitung puts at index 0. 成功 at index 10 is
            // Taitung's index 6. The same label can therefore come back for either city at a
            // different slot.
            case JieBusCityDAO.HUALIEN_COUNTY: {
                labelArray = new String[]{"花蓮", "玉里", "1", "2", "3", "富里", "台東", "4", "5", "6", "成功", "瑞穗", "7", "8", "9", "更多", "靜浦", "0", "重設", "刪除"};
                break;
            }
            // Holds two three-character labels, 太麻里 at 11 and 陸海空 at 16. Index 0 is 台東, written
            // with 台, while the InterCity more list writes the county as 臺東縣. The two are distinct
            // strings, and matches must use the exact characters.
            case JieBusCityDAO.TAITUNG_COUNTY: {
                labelArray = new String[]{"台東", "大南", "1", "2", "3", "豐源", "成功", "4", "5", "6", "池上", "太麻里", "7", "8", "9", "更多", "陸海空", "0", "重設", "刪除"};
                break;
            }
            // Every prefix slot is a word; none of the default colors appears. Its more list, with
            // seven entries, is the shortest non-empty list returned by getMoreKeyboardLabelArray.
            case JieBusCityDAO.PENGHU_COUNTY: {
                labelArray = new String[]{"馬公", "風櫃", "1", "2", "3", "尖山", "龍門", "4", "5", "6", "沙港", "通樑", "7", "8", "9", "更多", "烏崁", "0", "重設", "刪除"};
                break;
            }
            // Keeps 紅 and 藍 from the default at indices 0 and 1. The other four default colors are
            // replaced by the direction-style words 北, 南, 左 and 右.
            case JieBusCityDAO.KINMEN_COUNTY: {
                // Kinmen has no "更多" key at index 15; another label sits there. This matches
                // getMoreKeyboardLabelArray, which has no Kinmen case and returns an empty array
                // for it.
                labelArray = new String[]{"紅", "藍", "1", "2", "3", "北", "南", "4", "5", "6", "左", "右", "7", "8", "9", "醫院", "好行", "0", "重設", "刪除"};
                break;
            }
            // Besides index 15, index 16 also differs from the usual pattern. The pair 山線 and 海線
            // occupies the two slots where most layouts put 更多 and a final prefix.
            case JieBusCityDAO.LIENCHIANG_COUNTY: {
                // Lienchiang also swaps out index 15, and it also falls to the empty default in
                // getMoreKeyboardLabelArray.
                labelArray = new String[]{"馬港", "介壽", "1", "2", "3", "白沙", "塘岐", "4", "5", "6", "梅石", "北竿", "7", "8", "9", "山線", "海線", "0", "重設", "刪除"};
                break;
            }
            // Index 16 holds 新竹, while the InterCity more list holds 新竹市 and 新竹縣. An exact string
            // comparison between these labels does not match.
            case JieBusCityDAO.MIAOLI_COUNTY: {
                labelArray = new String[]{"苗栗", "頭份", "1", "2", "3", "竹南", "後龍", "4", "5", "6", "高鐵", "南庄", "7", "8", "9", "更多", "新竹", "0", "重設", "刪除"};
                break;
            }
            // 南投 at index 6 is the same string Changhua has at index 5. 臺中 at index 16 matches
            // Changhua's index 16. Two labels in this city's more list end in a plain digit placed
            // after an escape; this is explained at its case in getMoreKeyboardLabelArray.
            case JieBusCityDAO.NANTOU_COUNTY: {
                labelArray = new String[]{"埔里", "水里", "1", "2", "3", "草屯", "南投", "4", "5", "6", "高鐵", "竹山", "7", "8", "9", "更多", "臺中", "0", "重設", "刪除"};
                break;
            }
            // The seven names at 0, 1, 5, 6, 10, 11 and 16 and the fifteen names in the matching
            // more list give 22 names in total, with none repeated between the two arrays. Each
            // name ends in 市 or 縣.
            case JieBusCityDAO.INTER_CITY: {
                // InterCity uses city names for the prefix keys. Its "more" list in
                // getMoreKeyboardLabelArray carries the remaining counties and cities.
                labelArray = new String[]{"臺北市", "新北市", "1", "2", "3", "桃園市", "臺中市", "4", "5", "6", "臺南市", "高雄市", "7", "8", "9", "更多", "基隆市", "0", "重設", "刪除"};
                break;
            }
            // Any city not listed above, including a misspelt key, gets this generic layout
            // instead of an error. Index 15 still shows "更多" even though getMoreKeyboardLabelArray
            // returns an empty array for unknown cities.
            default: {
                labelArray = new String[]{"紅", "藍", "1", "2", "3", "綠", "棕", "4", "5", "6", "橘", "黃", "7", "8", "9", "更多", "其他", "0", "重設", "刪除"};
                break;
            }
        }
        // Every branch above yields exactly 20 entries, and none is longer than three characters.
        // A caller can index 0 to 19 for any city without a length check, and the method never
        // returns null.
        return labelArray;
    }

    /**
     * Returns the extra labels for the current city in the order written. The length depends on
     * the city: 7 for Penghu, well over a hundred for Taichung, and 0 for Kinmen, Lienchiang and
     * any value without a case. The cases are ordered differently from getKeyboardLabelArray,
     * which has no effect because the switch selects by value.
     */
    public static String[] getMoreKeyboardLabelArray() {
        // Follows the same definite-assignment rule as getKeyboardLabelArray. Here default assigns
        // a zero-length array rather than null, so every path returns a non-null array.
        String[] labelArray;
        // Reads currentCity again, independently of any earlier call to getKeyboardLabelArray. If
        // the city changed between the two calls, this list belongs to the new city and not to the
        // main layout that was already built.
        switch (JieBusCityDAO.currentCity) {
            // Twelve entries written as literal characters rather than escapes. Both forms give
            // the same strings, because Java translates escape sequences before it parses the
            // source.
            case JieBusCityDAO.TAIPEI: {
                labelArray = new String[]{"先導","幹線","內科","通勤","南軟","跳蛙","快速","夜間","市民小巴","觀光巴士","活動","其他"};
                break;
            }
            // Fifteen names, each ending in 縣 or 市, listed in a different order from the seven
            // city names on the InterCity main layout. As noted there, no name appears in both
            // arrays.
            case JieBusCityDAO.INTER_CITY: {
                labelArray = new String[]{"宜蘭縣","新竹市","新竹縣","苗栗縣","彰化縣","南投縣","雲林縣","嘉義市","嘉義縣","屏東縣","花蓮縣","臺東縣","澎湖縣","金門縣","連江縣"};
                break;
            }
            // Fourteen entries. The last two, BR and GR, are Latin letters, so filtering the list
            // by script would drop them.
            case JieBusCityDAO.TAOYUAN: {
                labelArray = new String[]{"桃園","中壢","八德","平鎮","蘆竹","龜山","大園","觀音","新屋","楊梅","大溪","龍潭","BR","GR"};
                break;
            }
            // Written entirely as escape sequences. Each escape takes exactly four hex digits, so
            // a digit written straight after an escape is a literal character. For example, one
            // entry is the escapes u5927 and u5751, then the digit 9, then three more escapes, and
            // another entry starts with the plain text 921. One entry also contains a literal
            // slash, so splitting a label on "/" would cut that entry in two.
            case JieBusCityDAO.TAICHUNG: {
                labelArray = new String[]{"\u81fa\u4e2d\u8eca\u7ad9", "\u8c50\u539f\u6771\u7ad9",
                        "\u9ad8\u9435\u81fa\u4e2d\u7ad9", "\u6e05\u6c34", "\u65b0\u6c11\u9ad8\u4e2d",
                        "\u6587\u4fee\u505c\u8eca\u5834", "\u81fa\u4e2d\u570b\u969b\u6a5f\u5834",
                        "\u65b0\u5efa\u570b\u5e02\u5834", "\u5dba\u6771\u79d1\u6280\u5927\u5b78", "\u8c37\u95dc",
                        "\u5927\u7532\u9ad4\u80b2\u5834", "\u4e2d\u79d1\u7ba1\u7406\u5c40",
                        "\u81fa\u4e2d\u5e02\u8b70\u6703", "\u671d\u967d\u79d1\u6280\u5927\u5b78",
                        "\u81fa\u4e2d\u5211\u52d9\u6240\u6f14\u6b66\u5834", "\u4ec1\u53cb\u505c\u8eca\u5834",
                        "\u81fa\u7063\u5927\u9053", "\u81fa\u4e2d\u69ae\u7e3d", "\u8c50\u5bcc\u516c\u5712",
                        "\u65b0\u70cf\u65e5\u8eca\u7ad9", "\u5de6\u74b0", "\u53f3\u74b0",
                        "\u4e2d\u81fa\u79d1\u6280\u5927\u5b78", "\u592a\u539f\u8eca\u7ad9", "\u975c\u5b9c\u5927\u5b78",
                        "\u4fee\u5e73\u79d1\u6280\u5927\u5b78", "\u5409\u661f\u793e\u5340", "\u5927\u7532",
                        "\u7b2c\u4e00\u5ee3\u5834", "\u81fa\u4e2d\u5973\u4e2d", "\u660e\u5fb7\u9ad8\u4e2d",
                        "\u68a8\u5c71", "\u592a\u5e73", "\u5357\u5340\u516c\u6240",
                        "\u81fa\u4e2d\u6e2f\u65c5\u5ba2\u670d\u52d9\u4e2d\u5fc3",
                        "\u81fa\u4e2d\u5340\u76e3\u7406\u6240", "\u5de8\u696d\u6c99\u9e7f\u7ad9",
                        "\u81fa\u4e2d\u4e8c\u4e2d", "\u576a\u9802", "\u81fa\u4e2d\u6e2f\u90f5\u5c40",
                        "\u82d1\u88e1\u7ad9", "\u9ad8\u7f8e\u6fd5\u5730", "\u81fa\u4e2d\u516c\u5712",
                        "\u6377\u904b\u6587\u5fc3\u68ee\u6797\u516c\u5712\u7ad9", "\u5927\u7532\u5340\u516c\u6240",
                        "\u6771\u52e2\u9ad8\u5de5", "\u820a\u5e84", "\u5317\u5c6f\u5340\u884c\u653f\u5927\u6a13",
                        "\u5927\u96c5", "\u6e05\u6c34\u8eca\u7ad9", "\u6c99\u9e7f", "\u7701\u8b70\u6703",
                        "\u4e2d\u8208\u5dba\u505c\u8eca\u5834", "\u6f6d\u5b50\u806f\u5408\u8fa6\u516c\u5927\u6a13",
                        "\u6f6d\u96c5\u795e\u7da0\u5712\u9053", "\u570b\u7acb\u82d1\u88e1\u9ad8\u4e2d",
                        "\u6f6d\u5b50\u52dd\u5229\u904b\u52d5\u516c\u5712", "\u4e2d\u5c71\u91ab\u5b78\u5927\u5b78",
                        "\u4e2d\u79d1\u8def", "\u5e73\u548c\u8def", "\u4e2d\u79d1\u5be6\u9a57\u9ad8\u4e2d",
                        "\u7d71\u806f\u8f49\u904b\u7ad9", "\u904a\u5712\u8def", "\u4e2d\u53f0\u65b0\u6751",
                        "\u8304\u82f3\u5bee", "\u65b0\u4e94\u6751", "\u79c0\u6cf0\u5f71\u57ce",
                        "\u4e9e\u6d32\u5927\u5b78\u5b89\u85e4\u9928", "\u6771\u5c71\u9ad8\u4e2d", "\u68a7\u68f2",
                        "\u5efa\u570b\u5317\u8def", "\u6377\u904b\u5927\u6176\u7ad9",
                        "\u81fa\u4e2d\u6d32\u969b\u68d2\u7403\u5834", "\u8c50\u539f\u9ad8\u4e2d",
                        "\u68a7\u68f2\u89c0\u5149\u6f01\u6e2f", "\u9727\u5cf0\u8fb2\u5de5", "\u56db\u5f35\u7281",
                        "\u7cbe\u6b66\u8eca\u7ad9", "\u7fc1\u5b50", "\u666e\u6fdf\u5bfa", "\u795e\u5ca1\u5e84\u5c3e",
                        "\u516d\u798f\u516c\u5712", "\u6377\u904b\u5317\u5c6f\u7e3d\u7ad9",
                        "\u798f\u58fd\u5c71\u8fb2\u5834", "\u6b66\u9675\u8fb2\u5834", "\u5929\u6c60\u9054\u89c0\u4ead",
                        "\u548c\u5e73\u885b\u751f\u6240", "\u540e\u91cc\u6771\u7ad9", "\u9f8d\u6f6d\u91cc",
                        "\u9e7f\u5bee\u570b\u4e2d", "\u4e2d\u5bcc\u570b\u5b85", "\u81f4\u7528\u9ad8\u4e2d",
                        "\u60e0\u4e2d\u8def", "\u60e0\u6587\u9ad8\u4e2d", "\u6377\u904b\u677e\u7af9\u7ad9",
                        "\u5149\u660e\u570b\u4e2d", "\u5fe0\u7fa9\u91cc", "\u6587\u82f1\u5152\u7ae5\u516c\u5712",
                        "\u81fa\u4e2d\u8def", "\u8208\u5927\u9644\u8fb2", "\u516c\u5171\u8cc7\u8a0a\u5716\u66f8\u9928",
                        "\u5927\u809a", "\u6771\u6d77\u5225\u5885", "\u6e2f\u5340\u85dd\u8853\u4e2d\u5fc3",
                        "\u7ae5\u7d9c\u5408\u91ab\u9662", "\u8305\u57d4", "\u6850\u6797", "\u6c34\u4e95",
                        "\u4e2d\u548c", "\u6c11\u65cf\u8def\u53e3", "\u5927\u809a\u8eca\u7ad9", "\u592a\u5e73\u91cc",
                        "\u9f8d\u8208\u91cc", "\u5357\u57d4", "\u571f\u57ce", "\u5927\u7532\u8eca\u7ad9",
                        "\u5927\u57519\u865f\u6b65\u9053", "\u5353\u862d", "\u77f3\u5ca1\u570b\u4e2d",
                        "\u4e9e\u5927\u91ab\u9662", "\u65e5\u5357\u570b\u4e2d",
                        "\u65b0\u653f\u5927\u5b89\u6e2f\u8def\u53e3", "\u6e05\u6c34\u570b\u4e2d",
                        "\u5609\u967d\u9ad8\u4e2d", "\u9e97\u5bf6\u6a02\u5712", "\u9802\u5e97",
                        "\u516b\u4ed9\u5c71\u68ee\u6797\u904a\u6a02\u5340",
                        "\u570b\u8ecd\u81fa\u4e2d\u7e3d\u91ab\u9662", "\u5357\u6e05\u5bae",
                        "\u795e\u5ca1\u5340\u516c\u6240", "\u5357\u958b\u79d1\u6280\u5927\u5b78\u6821\u5340",
                        "\u820a\u6b63\u793e\u5340\u505c\u8eca\u5834", "\u820a\u6b63", "\u9ece\u660e\u65b0\u6751",
                        "\u9022\u7532\u591c\u5e02", "\u795e\u5733\u570b\u4e2d", "\u5733\u524d\u4ec1\u611b\u516c\u5712",
                        "\u5149\u83ef\u9ad8\u5de5", "\u5916\u57d4\u8001\u4eba\u6587\u5eb7\u4e2d\u5fc3",
                        "\u9285\u5b89\u539d", "\u6566\u5bcc\u8def", "\u80b2\u8ce2\u74b0\u4e2d\u6771/\u897f\u8def\u53e3",
                        "\u516b\u65b9\u570b\u969b\u591c\u5e02", "\u5927\u5b89\u570b\u4e2d", "\u6771\u9580\u6a4b",
                        "\u65b0\u798f\u8def", "\u65b0\u5149\u91cc", "\u6cf0\u5b89\u8eca\u7ad9", "\u6c34\u6e73",
                        "\u6587\u6b66\u516c\u5712", "\u9022\u7532\u5927\u5b78",
                        "\u5efa\u570b\u5357\u5fb7\u5bcc\u8def\u53e3", "\u897f\u5c6f\u8def", "\u690d\u7269\u5712",
                        "\u6c38\u6210\u516c\u5712", "\u81fa\u4e2d\u4e00\u4e2d", "\u570b\u5b89\u570b\u5c0f",
                        "\u4e8c\u865f\u6a4b", "\u65e5\u5357\u8eca\u7ad9", "\u6c34\u6e90\u8def",
                        "\u5927\u7532\u9ad8\u4e2d", "\u5929\u661f\u5927\u98ef\u5e97",
                        "\u5e7c\u7345\u5de5\u696d\u5340\u670d\u52d9\u4e2d\u5fc3", "\u6d77\u5898\u570b\u5c0f",
                        "\u5927\u5b89\u6ff1\u6d77\u6a02\u5712", "\u5efa\u8208", "\u5927\u7532\u9ad8\u5de5",
                        "\u7acb\u5fb7\u6771\u8857", "\u5927\u667a\u516c\u5712", "\u70cf\u65e5\u505c\u8eca\u5834",
                        "\u4e0b\u6e2f\u5c3e", "\u671d\u99ac", "\u793e\u53e3", "\u8392\u5149\u65b0\u57ce",
                        "921\u5730\u9707\u6559\u80b2\u5712\u5340", "\u50d1\u5149\u79d1\u6280\u5927\u5b78",
                        "\u5354\u548c\u570b\u5c0f\u5206\u6821", "\u8001\u864e\u57ce",
                        "\u4e2d\u6e2f\u6f84\u6e05\u91ab\u9662", "\u5efa\u6210\u8def", "\u7acb\u65b0\u570b\u5c0f",
                        "\u6a6b\u5c71", "\u5b9c\u5be7\u4e2d\u5b78", "\u570b\u5b89\u793e\u5340",
                        "\u897f\u82d1\u9ad8\u4e2d", "\u6771\u6d77\u8def\u601d\u7fa9\u6559\u5802",
                        "\u5929\u6bcd\u6afb\u57ce", "\u81fa\u4e2d\u5de5\u696d\u5340",
                        "\u81fa\u4e2d\u90fd\u6703\u516c\u5712", "\u6771\u82f1\u4e8c\u8857\u9577\u798f\u8def\u53e3",
                        "\u5927\u9d6c\u65b0\u57ce", "\u95dc\u9023\u5de5\u696d\u5340",
                        "\u56db\u7dad\u6e2f\u65b0\u4e94\u8def\u53e3", "\u5de8\u696d\u5927\u7532\u505c\u8eca\u5834",
                        "\u5927\u91cc\u5340\u74b0\u4fdd\u516c\u5712",
                        "\u9727\u5cf0\u5340\u5c71\u591a\u7da0\u793e\u5340", "\u81fa\u4e2d\u76e3\u7344",
                        "\u6771\u5e73\u793e\u5340", "\u5d01\u9802", "\u7af9\u4ed4\u5751", "\u9280\u806f\u4e00\u6751",
                        "\u5927\u91cc\u4ec1\u611b\u91ab\u9662", "\u9727\u5cf0", "\u56db\u5f35\u7281\u5716\u66f8\u9928",
                        "\u65b0\u793e", "\u4e0b\u65b0\u793e", "\u5dba\u6771\u4e09\u7ad9", "\u4e0a\u53f0\u96fb",
                        "\u5d11\u5c71", "\u660e\u6b63\u91cc", "\u6c34\u5c3e", "\u6c38\u6625\u5357\u8def",
                        "\u4e09\u6c11\u8def", "\u58eb\u6797\u6751", "\u5927\u96ea\u5c71\u68ee\u6797\u904a\u6a02\u5340",
                        "\u6a6b\u6d41\u6eaa", "\u4e2d\u5751\u576a", "\u67f3\u5ddd\u897f\u8def",
                        "\u5fe0\u4fe1\u570b\u5c0f", "\u666f\u8ce2\u516d\u8def", "\u9e97\u6c34", "\u5317\u74b0",
                        "\u5357\u74b0", "\u6771\u5c71", "\u4e2d\u8208\u6771\u5357\u8def\u53e3",
                        "\u4e2d\u6e05\u540c\u69ae\u8def\u53e3", "\u8001\u6a39\u516c\u5712", "\u6771\u967d\u91cc",
                        "\u4e2d\u793e", "\u4e2d\u79d1\u540e\u91cc\u8fa6\u516c\u5ba4", "\u516c\u8001\u576a\u9802",
                        "\u4e2d\u8208\u5dba", "\u6c11\u5fb7\u6a4b", "\u77f3\u5ca1\u570b\u5c0f",
                        "\u540e\u91cc\u99ac\u5834", "\u6cf0\u5b89", "\u4e09\u8cb4\u57ce", "\u592a\u539f\u8def",
                        "\u6771\u52e2\u6797\u5834", "\u5065\u884c\u8def", "\u67f3\u8c50\u8def",
                        "\u9727\u5cf0\u8fb2\u6703", "\u6771\u7ad9", "\u6f6d\u5b50\u8eca\u7ad9",
                        "\u9f8d\u6d25\u9ad8\u4e2d", "\u9f8d\u4e95\u7af9\u5751\u53e3", "\u4e94\u6b0a\u897f\u8def",
                        "\u7f8e\u8853\u9928", "\u6148\u6fdf\u91ab\u9662", "\u5f70\u5316",
                        "\u5927\u667a\u55ac\u57ce\u8def\u53e3", "\u671d\u5bcc\u8def", "\u671d\u99ac\u8f49\u904b\u7ad9",
                        "\u798f\u4f4f\u91cc", "\u5927\u5b89\u6e2f", "\u5fa9\u8208\u516b\u8857\u53e3", "\u8349\u6e56",
                        "\u83ef\u76db\u9813\u4e2d\u5b78", "\u975c\u5b9c\u5927\u5b78\u5e0c\u5609\u5b78\u82d1",
                        "\u5411\u4e0a\u60e0\u6587\u8def\u53e3", "\u65b0\u5e02\u653f\u4e2d\u5fc3",
                        "\u5713\u74b0\u5357\u6c38\u5b89\u8857\u53e3", "\u967d\u660e\u5927\u6a13",
                        "\u5927\u5733\u539a\u751f\u8def\u53e3", "\u8c50\u5e74\u793e\u5340",
                        "\u8c50\u6a02\u96d5\u5851\u516c\u5712", "\u81fa\u4e2d\u6148\u6fdf\u91ab\u9662", "\u6e2f\u5c3e",
                        "\u81fa\u4e2d\u9ad8\u5de5", "\u65b0\u8208\u91cc", "\u9f8d\u4e95", "\u5f70\u5316\u8eca\u7ad9",
                        "\u6566\u5316\u540e\u5e84\u4e03\u8857\u53e3",
                        "\u4e2d\u81fa\u79d1\u6280\u5927\u5b78\u6821\u5340"};
                break;
            }
            // Entries can repeat across cities' lists. The escape sequence u95dc u5b50 u5dba is in
            // both this list and Chiayi's. A label alone therefore does not identify which city it
            // came from; only currentCity at call time does.
            case JieBusCityDAO.TAINAN: {
                labelArray = new String[]{"\u65b0\u71df", "\u4f73\u91cc", "\u65b0\u5316", "\u7389\u4e95", "\u767d\u6cb3",
                        "\u95dc\u5edf", "\u81fa\u5357\u8f49\u904b\u7ad9", "\u706b\u8eca\u5357\u7ad9",
                        "\u5584\u5316\u8f49\u904b\u7ad9", "\u5b89\u5de5\u5340", "\u9ad8\u9435\u5609\u7fa9\u7ad9",
                        "\u9ebb\u8c46", "\u5584\u5316", "\u81fa\u5357\u706b\u8eca\u7ad9", "\u706b\u8eca\u5317\u7ad9",
                        "\u4e5d\u584a\u539d", "\u5927\u793e", "\u81fa\u5357", "\u65b0\u71df\u7ad9",
                        "\u95dc\u5b50\u5dba", "\u5947\u7f8e\u91ab\u9662", "\u963f\u84ee", "\u725b\u57d4\u8fb2\u5858",
                        "\u8a54\u5b89\u539d", "\u9752\u5c71", "\u5f8c\u58c1", "\u4e0b\u71df", "\u4f73\u91cc\u7ad9",
                        "\u516d\u7532", "\u52de\u52d5\u529b\u767c\u5c55\u7f72", "\u548c\u9806\u81fa\u5357",
                        "\u5927\u5167", "\u5b78\u7532", "\u9752\u9be4\u9bd3", "\u5357\u9be4\u9bd3",
                        "\u9f9c\u4e39\u6cb9\u7926", "\u6c38\u8208\u540a\u6a4b", "\u5c71\u4e0a",
                        "\u5b89\u5e73\u6f01\u4eba\u78bc\u982d", "\u81fa\u7063\u9e7d\u535a\u7269\u9928",
                        "\u9ad8\u9435\u53f0\u5357\u7ad9", "\u5357\u7d21\u8cfc\u7269\u4e2d\u5fc3",
                        "\u6d77\u6771\u570b\u5c0f", "\u5b89\u5e73", "\u9577\u69ae\u5927\u5b78", "\u70cf\u5c71\u982d",
                        "\u5947\u7f8e\u535a\u7269\u9928", "\u5947\u7f8e\u74b0\u7dda", "\u4fdd\u5b89\u8f49\u904b\u7ad9",
                        "\u65fa\u840a\u516c\u5712", "\u95dc\u5edf\u8f49\u904b\u7ad9", "\u95dc\u5edf\u9f8d\u5d0e",
                        "\u6797\u9cf3\u71df", "\u767d\u6cb3\u7ad9", "\u9686\u7530", "\u767d\u6cb3\u5546\u5de5",
                        "\u7518\u5b85\u5167\u89d2", "\u4e09\u5c64\u5d0e", "\u5357\u5bee", "\u5047\u65e5\u516c\u8eca",
                        "\u798f\u986f\u5bae", "\u6a6b\u8def\u4f11\u606f\u7ad9", "\u6771\u539f\u570b\u4e2d",
                        "\u6ab3\u6994\u8173", "\u516d\u91cd\u6eaa", "\u679c\u6bc5\u5f8c", "\u738b\u723a\u5bae",
                        "\u67f3\u71df\u516d\u7532", "\u65b0\u71df\u9ebb\u8c46", "\u4e0b\u71df\u516c\u6240",
                        "\u9ebb\u8c46\u8f49\u904b\u7ad9", "\u5357\u85dd\u5927", "\u5927\u5730\u838a\u5712",
                        "\u70cf\u5c71\u982d\u6c34\u5eab", "\u80e1\u539d\u5bee", "\u8499\u6b63",
                        "\u9811\u76ae\u4e16\u754c", "\u5e03\u888b\u904a\u5ba2\u4e2d\u5fc3", "\u597d\u7f8e\u91cc",
                        "\u6734\u5b50\u8f49\u904b\u7ad9", "\u9435\u7dda\u91cc", "\u5357\u6e2f\u91cc", "\u4e0b\u4e2d",
                        "\u96d9\u6625\u5317\u9580", "\u79d1\u5de5\u5340", "\u9752\u8349\u91cc",
                        "\u99ac\u6c99\u6e9d\u904a\u61a9\u5340", "\u897f\u5bee", "\u5c07\u8ecd\u6f01\u6e2f",
                        "\u8606\u7af9\u6e9d", "\u8349\u5c71\u91cc\u6d3b\u52d5\u4e2d\u5fc3",
                        "\u5de6\u93ae\u679c\u83dc\u5e02\u5834", "\u5357\u5316", "\u7532\u4ed9", "\u5927\u57d4",
                        "\u66fe\u6587\u6c34\u5eab", "\u96d9\u6eaa", "\u6885\u5dba", "\u864e\u982d\u5c71",
                        "\u4e94\u7532\u52e2", "\u4e5d\u5c64\u5dba", "\u5de6\u93ae", "\u5357\u5316\u7389\u5c71",
                        "\u5357\u701b\u5929\u6587\u5712\u5340", "\u5de6\u93ae\u5316\u77f3\u5712\u5340",
                        "\u81fa\u9435\u6c38\u5eb7", "\u9ad8\u96c4\u570b\u969b\u822a\u7a7a\u7ad9", "\u5c0f\u897f\u9580",
                        "\u4e03\u80a1\u9e7d\u5c71", "\u8208\u9054\u6e2f\u89c0\u5149\u9b5a\u5e02",
                        "\u5b89\u5e73\u74b0\u7dda", "\u539f\u4f4f\u6c11\u6587\u5316\u6703\u9928",
                        "\u4e2d\u83ef\u5317\u8def", "\u5065\u5eb7\u8def", "\u5e02\u653f\u5e9c",
                        "\u6c38\u5eb7\u5de5\u696d\u5340", "\u5927\u7063", "\u586d\u5357\u91cc", "\u53f0\u5357\u7ad9",
                        "\u5927\u6210\u570b\u4e2d", "\u5104\u8f09\u91d1\u57ce", "\u57ce\u897f\u91cc",
                        "\u5927\u6210\u8def\u53e3", "\u9e7f\u8033\u9580", "\u516c\u89aa\u91cc",
                        "\u53f0\u7cd6\u5b89\u5357\u5b78\u82d1", "\u65b0\u8208\u570b\u5b85",
                        "\u4ec1\u5fb7\u8f49\u904b\u7ad9", "\u5927\u7532\u91cc", "\u5e02\u7acb\u91ab\u9662",
                        "\u6842\u7530\u9152\u5e97", "\u5fb7\u9ad8\u570b\u5c0f", "\u5d11\u5c71\u79d1\u5927",
                        "\u8304\u8423"};
                break;
            }
            // Contains plain digits after escapes, such as the entry made of u9ad8 u576a, then the
            // literal 11, then two more escapes. Entries can also differ by a single trailing
            // escape: u6377 u904b u4e09 u591a u5546 u5708 appears both with and without a final
            // u7ad9. These are two separate labels, and matching must be exact.
            case JieBusCityDAO.KAOHSIUNG: {
                labelArray = new String[]{"\u5c0f\u6e2f\u7ad9", "\u6377\u904b\u5357\u5ca1\u5c71\u7ad9", "\u52a0\u660c\u7ad9",
                        "\u9ad8\u96c4\u706b\u8eca\u7ad9", "\u9ad8\u9435\u5de6\u71df\u7ad9", "\u91d1\u7345\u6e56\u7ad9",
                        "\u81fa\u9435\u65b0\u5de6\u71df\u7ad9", "\u524d\u93ae\u7ad9", "\u65d7\u5c71\u8f49\u904b\u7ad9",
                        "\u5de6\u71df\u5357\u7ad9", "\u6377\u904b\u885b\u6b66\u71df\u7ad9",
                        "\u6377\u904b\u5927\u5bee\u7ad9", "\u6797\u5712\u5340\u516c\u6240", "\u5efa\u570b\u7ad9",
                        "\u6a39\u5fb7\u79d1\u6280\u5927\u5b78", "\u745e\u8c50\u7ad9", "\u88ab\u670d\u5ee0",
                        "\u81ea\u7531\u8def", "\u6377\u904b\u6960\u6893\u52a0\u5de5\u5340", "\u524d\u93ae\u9ad8\u4e2d",
                        "\u6377\u904b\u90fd\u6703\u516c\u5712\u7ad9", "\u5ca1\u5c71\u8f49\u904b\u7ad9",
                        "\u7fa9\u5927\u91ab\u9662", "\u9cf3\u5c71\u8f49\u904b\u7ad9", "\u6797\u68ee\u8def\u53e3",
                        "\u5fe0\u8aa0\u8def\u53e3", "\u8f14\u82f1\u79d1\u5927\u6821\u5340", "\u5b54\u5b85",
                        "\u540e\u5b89\u8def", "\u8304\u8423\u5340\u516c\u6240", "\u9ad8\u96c4\u5927\u5b78",
                        "\u6f84\u6e05\u6e56\u68d2\u7403\u5834", "\u9cf3\u9f3b\u982d\u6e2f",
                        "\u6377\u904b\u5c0f\u6e2f\u7ad9", "\u6377\u904b\u8349\u8859\u7ad9", "\u7fa9\u5927\u4e16\u754c",
                        "\u6797\u5712\u7ad9", "\u9577\u5e9a\u7d00\u5ff5\u91ab\u9662",
                        "\u65d7\u6d25\u6d77\u6c34\u6d74\u5834", "\u9577\u5e9a\u91ab\u9662",
                        "\u6b77\u53f2\u535a\u7269\u9928", "\u6377\u904b\u9e7d\u57d5\u57d4\u7ad9",
                        "\u6377\u904b\u897f\u5b50\u70632\u865f\u51fa\u53e3", "\u6377\u904b\u51f9\u5b50\u5e95\u7ad9",
                        "\u9ad8\u96c4\u9910\u65c5\u5927\u5b78", "\u6377\u904b\u4e09\u591a\u5546\u5708\u7ad9",
                        "\u4f5b\u9640\u7d00\u5ff5\u9928", "\u9ad8\u96c4\u69ae\u6c11\u7e3d\u91ab\u9662",
                        "\u6960\u6893\u9ad8\u4e2d", "\u8b66\u5ee3\u7ad9", "\u9999\u8549\u78bc\u982d",
                        "\u65d7\u6d25\u6d77\u5cb8\u516c\u5712", "\u7d05\u6bdb\u6e2f", "\u6f22\u7fd4\u516c\u53f8",
                        "\u5de6\u71df\u9ad8\u9435\u7ad9", "\u86b5\u4ed4\u5bee\u6f01\u6e2f", "\u6587\u85fb\u5916\u8a9e",
                        "\u5de6\u71df\u6d77\u8ecd\u8ecd\u5340", "\u6c7e\u967d\u8def\u53e3",
                        "\u904e\u57e4\u6d3e\u51fa\u6240", "\u65d7\u5c71\u5317\u7ad9", "\u9f13\u5c71\u8f2a\u6e21\u7ad9",
                        "\u9ad8\u96c4\u79d1\u5927", "\u5927\u6a39\u885b\u751f\u6240", "\u8f14\u82f1\u79d1\u5927",
                        "\u4e0a\u5bee\u91cc", "\u84ee\u6c60\u6f6d", "\u4e2d\u5d19\u793e\u5340",
                        "\u6377\u904b\u524d\u93ae\u9ad8\u4e2d\u7ad9", "\u65d7\u5c71\u5357\u7ad9", "\u7532\u4ed9\u7ad9",
                        "\u9ad8\u9435\u65b0\u5de6\u71df\u7ad9", "\u570b\u8ecd\u9ad8\u96c4\u7e3d\u91ab\u9662",
                        "\u7f8e\u6fc3\u7ad9", "\u897f\u5b50\u7063", "\u80b2\u82f1\u91ab\u5c08",
                        "\u53f0\u5357\u706b\u8eca\u7ad9", "\u8304\u8423\u7ad9", "\u9ce5\u677e\u5340\u516c\u6240",
                        "\u5efa\u5de5", "\u4e2d\u8208\u5317\u8def\u4e00", "\u820a\u9435\u6a4b\u6fd5\u5730",
                        "\u6f6e\u5bee\u570b\u4e2d", "\u5927\u5bee\u8fb2\u6703",
                        "\u4e2d\u5c71\u5927\u5b78\u884c\u653f\u5927\u6a13", "\u9cf3\u65b0\u9ad8\u4e2d",
                        "\u6377\u904b\u9cf3\u5c71\u897f\u7ad9", "\u9ad8\u96c4\u5c55\u89bd\u9928",
                        "\u6377\u904b\u4e09\u591a\u5546\u5708", "\u65d7\u6d25\u8f2a\u6e21\u7ad9",
                        "\u662d\u660e\u8b8a\u96fb\u6240\u7ad9", "\u6f01\u696d\u7f72", "\u963f\u84ee\u5340\u516c\u6240",
                        "\u6893\u5b98\u5340\u516c\u6240", "\u6771\u65b9\u8a2d\u8a08\u5b78\u9662", "\u9686\u540e\u5bae",
                        "\u7530\u5bee\u5340\u516c\u6240", "\u5ca1\u5c71\u9ad8\u4e2d", "\u5927\u838a\u91cc",
                        "\u4ec1\u6b66\u5340\u516c\u6240", "\u71d5\u5de2\u5340\u516c\u6240",
                        "\u9ad8\u96c4\u7b2c\u4e00\u79d1\u5927", "\u63f4\u4e2d\u570b\u5c0f", "\u4e2d\u5c71\u5927\u5b78",
                        "\u6377\u904b\u751f\u614b\u5712\u5340\u7ad9", "\u69ae\u7e3d\u5074\u9580",
                        "\u6377\u904b\u751f\u614b\u5712\u5340", "\u4e2d\u667a\u8def\u90f5\u5c40",
                        "\u9cf3\u5c71\u5546\u5de5", "\u5e02\u7acb\u806f\u5408\u91ab\u9662", "\u9f13\u5c71\u9ad8\u4e2d",
                        "\u6377\u904b\u51f9\u4ed4\u5e95\u7ad9", "\u570b\u6cf0\u5e02\u5834", "\u967d\u660e\u570b\u5c0f",
                        "\u6377\u904b\u5f8c\u9a5b\u7ad9", "\u5bdf\u54c8\u723e\u8857\u53e3",
                        "\u5ba2\u5bb6\u6587\u7269\u9928", "\u4e2d\u90fd", "\u7ad9\u897f\u8def",
                        "\u9ad8\u96c4\u8eca\u7ad9", "\u540c\u611b\u8857\u53e3", "\u8edf\u9ad4\u5712\u5340",
                        "\u524d\u93ae\u79d1\u6280\u7522\u696d\u5712\u5340", "\u516c\u8eca\u524d\u93ae\u7ad9",
                        "\u516c\u8eca\u745e\u8c50\u7ad9", "\u4e2d\u92fc", "\u81fa\u9435\u9cf3\u5c71\u7ad9",
                        "\u516d\u9f9c", "\u5bf6\u4f86", "\u6843\u6e90\u5340", "\u6377\u904b\u5927\u6771\u7ad9",
                        "\u9ad8\u5e2b\u5927\u71d5\u5de2\u6821\u5340", "\u4f5b\u5149\u5c71", "\u5d17\u5b89\u8def",
                        "\u5be6\u8e10\u5927\u5b78", "\u516d\u9f9c\u65b0\u7ad9",
                        "\u9ad8\u96c4\u5ba2\u904b\u9cf3\u5c71\u7ad9", "\u9ad8\u576a11\u8def\u53e3",
                        "\u5922\u88e1\u6d3b\u52d5\u4e2d\u5fc3", "\u99c1\u4e8c\u85dd\u8853\u7279\u5340",
                        "\u58fd\u5c71\u52d5\u7269\u5712", "\u9ad8\u96c4\u5973\u4e2d",
                        "\u53f0\u9435\u65b0\u5de6\u71df\u7ad9", "\u51f9\u4ed4\u5e95\u68ee\u6797\u516c\u5712",
                        "\u5713\u7167\u5bfa", "\u9cf3\u5c71\u7ad9", "\u6960\u6893\u7ad9", "\u5927\u83ef\u6751",
                        "\u9ad8\u96c4\u61c9\u7528\u79d1\u6280\u5927\u5b78", "\u8f15\u8ecc\u5922\u6642\u4ee3\u7ad9",
                        "\u4e2d\u5c71\u5927\u5b78\u6587\u5b78\u9662", "\u586d\u4ed4\u908a", "\u5357\u5bee",
                        "\u6c38\u5b89\u5340\u516c\u6240", "\u5f4c\u9640", "\u963f\u84ee\u5206\u99d0\u6240",
                        "\u7267\u4eba\u9928", "\u9806\u5b89\u5bae", "\u9ad8\u96c4\u79d1\u5b78\u5712\u5340",
                        "\u6c38\u5b89\u5de5\u696d\u5340", "\u71c1\u806f\u92fc\u9435", "\u5275\u610f\u5357\u8def",
                        "\u6771\u516d\u8857\u53e3", "\u5927\u88d5\u8def", "\u65b0\u5149\u8def\u53e3",
                        "\u7d05\u6bdb\u6e2f\u6587\u5316\u5712\u5340", "\u4e2d\u5d19\u56db\u8def", "\u591a\u7d0d",
                        "\u90a3\u746a\u590f\u5340", "\u90a3\u746a\u590f\u5340\u516c\u6240", "\u9ad8\u91ab",
                        "\u90a3\u746a\u590f", "\u9ad8\u96c4\u91ab\u5b78\u9662", "\u69ae\u6c11\u7e3d\u91ab\u9662",
                        "\u65b0\u958b\u4e0d\u8001\u6eab\u6cc9", "\u6885\u5c71\u53e3", "\u4e2d\u5d19\u4e8c\u8def\u4e00",
                        "\u54c8\u746a\u661f\u65c5\u904b\u63a5\u99c1\u4e2d\u5fc3", "\u6148\u5fb7\u5802",
                        "\u68e7\u4e8c\u5eab\u68e7\u4e8c\u4e4b\u4e00\u5eab", "\u9999\u8549\u68da",
                        "\u6377\u904b\u9752\u57d4\u7ad9", "\u6a39\u5fb7\u79d1\u5927", "\u7fa9\u5927\u4e16\u754c\u7ad9",
                        "\u524d\u93ae\u9ad8\u4e2d\u7ad9", "\u9cf3\u967d\u793e\u5340",
                        "\u9ad8\u96c4\u5e02\u653f\u5927\u6a13", "\u9ad8\u96c4\u7f8e\u8853\u9928",
                        "\u4e09\u5c71\u570b\u738b\u5edf", "\u9cf3\u5c71", "\u5c4f\u6771\u706b\u8eca\u7ad9",
                        "\u9ad8\u9435\u53f0\u5357\u7ad9", "\u6377\u904b\u9cf3\u5c71\u7ad9",
                        "\u9ad8\u5ba2\u81ea\u7acb\u7ad9", "\u7af9\u5cf0\u5bfa", "\u5357\u5316", "\u5167\u9580",
                        "\u4e0d\u8001\u6eab\u6cc9", "\u6843\u6e90", "\u7532\u4ed9", "\u6728\u6893",
                        "\u5f4c\u9640\u570b\u5c0f", "\u6d77\u9752\u5de5\u5546", "\u5ca1\u5c71\u706b\u8eca\u7ad9",
                        "\u7530\u5bee", "\u5927\u6a39", "\u71d5\u5de2", "\u9ad8\u96c4\u5e2b\u7bc4\u5927\u5b78",
                        "\u5de6\u71df\u5340\u516c\u6240", "\u6b63\u52e4\u793e\u5340", "\u4e2d\u6b63\u9ad8\u5de5",
                        "\u5efa\u6960\u8def", "\u842c\u91d1\u8def", "\u5efa\u8ecd\u7ad9", "\u95dc\u5e1d\u5edf",
                        "\u91d1\u7345\u6e56", "\u6377\u904b\u5de8\u86cb\u7ad9"};
                break;
            }
            // Two entries end in a literal digit after an escape: u8def u6771 then 3, and u8def
            // u897f then 2. The entry u53f0 u7063 u597d u884c also appears in the Hualien, Yilan,
            // Taitung, Miaoli, Changhua and Chiayi lists.
            case JieBusCityDAO.NANTOU_COUNTY: {
                labelArray = new String[]{"\u5f70\u5316", "\u6eaa\u982d", "\u65e5\u6708\u6f6d", "\u53f0\u7063\u597d\u884c",
                        "\u9ad8\u9435\u81fa\u4e2d\u7ad9", "\u9109\u89aa\u5bee", "\u54e1\u6797",
                        "\u5357\u6295\u9ad8\u4e2d", "\u5730\u7406\u4e2d\u5fc3\u7891", "\u4e2d\u8208", "\u7e23\u5e84",
                        "\u5927\u5751", "\u8d64\u6c34", "\u7709\u539f", "\u8349\u5c6f\u93ae\u516c\u6240",
                        "\u7c97\u5751", "\u9802\u57ce\u5b50", "\u5f70\u5316\u706b\u8eca\u7ad9", "\u793e\u53e3",
                        "\u9e7f\u6e2f", "\u6cf0\u96c5\u6e21\u5047\u6751", "\u66a8\u5927\u9644\u4e2d",
                        "\u5927\u576a\u9802", "\u5357\u5d17", "\u82ac\u5712", "\u9802\u57d4", "\u6597\u516d",
                        "\u677e\u67cf\u5751", "\u7530\u4e2d", "\u6a1f\u666e\u5bee", "\u6797\u5b50\u982d",
                        "\u7701\u8a13\u5718", "\u9e7f\u8c37", "\u53f0\u4e2d", "\u96c6\u96c6", "\u6771\u57d4",
                        "\u7f85\u5a1c", "\u8349\u5dba", "\u745e\u7af9", "\u5c71\u576a\u9802", "\u5d0e\u982d",
                        "\u7389\u5cf0", "\u8eca\u57d5", "\u4f0a\u9054\u90b5", "\u982d\u793e",
                        "\u5eec\u5c71\u6eab\u6cc9", "\u5eec\u5c71", "\u6e05\u5883\u8fb2\u5834", "\u4e09\u5408\u6a4b",
                        "\u798f\u8208", "\u6749\u6797\u6eaa", "\u4e2d\u6295\u516c\u8def", "\u5f70\u5357\u8def",
                        "\u54e1\u6797\u8f49\u904b\u7ad9", "\u66a8\u5357\u5927\u5b78", "\u842c\u8c50", "\u6cd5\u6cbb",
                        "\u4eba\u548c", "\u6f6d\u5357", "\u60e0\u5fb7\u5bae", "\u548c\u7f8e\u93ae\u516c\u6240",
                        "\u8377\u82de\u6751", "\u7530\u4ed4", "\u9ad8\u9435\u5f70\u5316\u7ad9",
                        "\u795e\u6728\u793e\u5340", "\u9326\u6893", "\u6c38\u8208\u5bae", "\u78a7\u5c71",
                        "\u4e2d\u5dde\u79d1\u5927", "\u5167\u57ce", "\u5f70\u5316\u9ad8\u5546",
                        "\u65ed\u5149\u9ad8\u4e2d", "\u6c34\u5c3e", "\u963f\u91cc\u5c71", "\u8349\u576a\u982d",
                        "\u548c\u793e", "\u4fe1\u7fa9", "\u9b5a\u6c60", "\u540c\u5bcc\u570b\u4e2d", "\u65b0\u9109",
                        "\u5927\u978d", "\u4e7e\u5751", "\u5167\u5bee", "\u7531\u5167\u6e56",
                        "\u745e\u9f8d\u7011\u5e03", "\u5ed8\u8c37\u570b\u4e2d", "\u548c\u96c5\u6751", "\u8305\u57d4",
                        "\u51cd\u9802\u5df7\u793e\u5340", "\u9ce5\u5712", "\u4e5d\u65cf\u6587\u5316\u6751",
                        "\u7384\u5149\u5bfa", "\u7384\u5958\u5bfa", "\u8eca\u576a\u5d19", "\u842c\u5927",
                        "\u5967\u842c\u5927\u68ee\u6797\u904a\u6a02\u5340", "\u9727\u793e", "\u975c\u89c0\u90e8\u843d",
                        "\u677e\u5d17", "\u5408\u6b61\u5c71", "\u7fe0\u5cf0", "\u57d4\u91cc\u9ad8\u5de5",
                        "\u5927\u576a", "\u67d1\u5b50\u6797", "\u8349\u5c6f\u5546\u5de5", "\u60e0\u84c0",
                        "\u4e2d\u53f0\u79aa\u5bfa", "\u57d4\u91cc\u570b\u4e2d", "\u96d9\u9f8d", "\u65b0\u5e84\u91cc",
                        "\u9bc9\u9b5a\u6f6d", "\u9022\u7532\u5927\u5b78", "\u9752\u9752\u8349\u539f",
                        "\u6e05\u5883\u8fb2\u5834\u570b\u6c11\u8cd3\u9928", "\u5357\u958b\u79d1\u6280\u5927\u5b78",
                        "\u53f0\u9cf3\u793e\u5340", "\u53f0\u5317", "\u4e8c\u6797", "\u68a8\u5c71", "\u82b1\u84ee",
                        "\u6eaa\u6e56", "\u4e2d\u6b63", "\u8def\u67713", "\u8def\u897f2",
                        "\u6d3d\u6ce2\u77f3\u793e\u5340"};
                break;
            }
            // Seven entries. Compared with the Taichung list, which runs to well over a hundred,
            // this shows how widely the returned length ranges for a caller laying these labels
            // out.
            case JieBusCityDAO.PENGHU_COUNTY: {
                labelArray = new String[]{"\u524d\u5bee", "\u5c71\u6c34", "\u9752\u87ba", "\u5317\u5bee", "\u5916\u57b5",
                        "\u592a\u6b66", "\u5149\u83ef"};
                break;
            }
            // Like Kaohsiung, holds pairs that differ only by a final u7ad9. The u516d u5bb6 u9ad8
            // u9435 and u5c16 u77f3 u9109 u516c u6240 entries each appear both with and without
            // it, as separate labels.
            case JieBusCityDAO.HSINCHU: {
                labelArray = new String[]{"\u65b0\u7af9", "\u7af9\u6771", "\u706b\u8eca\u7ad9", "\u5167\u7063", "\u95dc\u897f",
                        "\u828e\u6797", "\u65b0\u57d4", "\u9ad8\u9435\u65b0\u7af9\u7ad9", "\u6e56\u53e3",
                        "\u982d\u4efd", "\u4e2d\u58e2", "\u7af9\u5357", "\u7281\u982d\u5c71", "\u65b0\u5e84\u5b50",
                        "\u7af9\u5317", "\u7e3d\u7ad9", "\u4e94\u5cf0", "\u654f\u5be6\u79d1\u5927",
                        "\u4e0b\u516c\u9928", "\u7af9\u6771\u706b\u8eca\u7ad9", "\u516d\u5bb6\u9ad8\u9435",
                        "\u5c16\u77f3\u9109\u516c\u6240\u7ad9", "\u7af9\u4e2d", "\u82d7\u6817", "\u65b0\u8c50",
                        "\u65b0\u57ce", "\u65b0\u838a\u8eca\u7ad9", "\u9999\u5c71\u5340\u516c\u6240",
                        "\u5167\u7063\u5927\u6a4b", "\u6e05\u6cc9", "\u5317\u57d4", "\u65b0\u7af9\u5340\u6f01\u6703",
                        "\u5317\u65b0\u7af9\u5f8c\u7ad9", "\u660e\u5fb7", "\u9cf3\u5c71\u6751", "\u5e02\u653f\u5e9c",
                        "\u6e56\u53e3\u5de5\u696d\u5340", "\u6eaa\u6d32", "\u84ee\u82b1\u5bfa", "\u5bb6\u6a02\u798f",
                        "\u6771\u65b9\u8377\u862d", "\u7af9\u5317\u706b\u8eca\u7ad9", "\u694a\u6885", "\u7345\u5c71",
                        "\u81fa\u5927\u91ab\u9662", "\u6885\u82b1\u4e03\u9130", "\u90a3\u7f85", "\u5f8c\u6e56",
                        "\u81fa\u5927\u69ae\u7e3d\u91ab\u9662", "\u73ca\u73e0\u6e56", "\u81fa\u5317",
                        "\u5c0f\u91d1\u525b\u5546\u5e97\u7ad9", "\u7530\u4e2d\u62db\u547c\u7ad9",
                        "\u5a49\u7433\u7684\u5e97", "\u5faa\u74b0\u7dda", "\u79d1\u5b78\u5712\u5340",
                        "\u65b0\u7af9\u7e23\u653f\u5e9c", "\u4e16\u535a\u53f0\u7063\u9928", "\u6e05\u83ef\u5927\u5b78",
                        "\u6210\u5fb7\u8def", "\u6c34\u6d41\u6771", "\u5f8c\u9f8d", "\u9ad8\u9435\u82d7\u6817\u7ad9",
                        "\u4e2d\u83ef\u79d1\u6280\u5927\u5b78\u65b0\u7af9\u6821\u5340", "\u7fa9\u6c11\u5edf",
                        "\u95dc\u897f\u71df\u5340", "\u6cd5\u9662", "\u65b0\u7af9\u5730\u6aa2\u7f72",
                        "\u4e5d\u8b9a\u982d", "\u95dc\u6771\u6a4b", "\u65b0\u8c50\u7403\u5834", "\u96d9\u6eaa",
                        "\u4e09\u5cf0", "\u65b0\u6e2f\u6751", "\u84ee\u82b1\u5bfa\u5edf\u524d", "\u5efa\u529f\u8def",
                        "\u7384\u5958\u5927\u5b78", "\u666e\u5929\u5bae", "\u4ea4\u5927", "\u5317\u5927\u6a4b",
                        "\u5927\u5c71\u80cc", "\u95dc\u897f\u5c0f\u718a\u535a\u7269\u9928",
                        "\u516d\u798f\u6751\u4e3b\u984c\u904a\u6a02\u5712", "\u4e5d\u828e\u6e56",
                        "\u7167\u9580\u4f11\u9592\u8fb2\u696d\u5340", "\u91ab\u7642\u5c08\u8eca", "\u6843\u5c71\u7dda",
                        "\u82b1\u5712\u7af9\u6797\u7dda", "\u8208\u9686\u5927\u6a4b", "\u4e2d\u6b63\u5927\u6a4b",
                        "\u7af9\u5317\u5e02\u516c\u6240", "\u83ef\u9f8d\u6751", "\u5c16\u77f3\u9109\u516c\u6240",
                        "\u660e\u65b0\u79d1\u5927", "\u6eaa\u6d32\u7dda", "\u65b0\u6e2f", "\u65b0\u6e2f\u7dda",
                        "\u9cf3\u5ca1\u7dda", "\u6210\u7027", "\u516d\u5bb6\u9ad8\u9435\u7ad9", "\u516d\u5bb6\u7dda",
                        "\u5927\u57d4\u58e9", "\u5bcc\u8208", "\u7345\u5c71\u904a\u5ba2\u4e2d\u5fc3",
                        "\u54e1\u5c71\u8def", "\u7af9\u4e2d\u53e3", "\u820a\u6e56\u53e3", "\u5317\u5751\u53e3",
                        "\u6e05\u6c34", "\u4e09\u6c34", "\u9f8d\u6f6d", "\u7389\u5c71", "\u91d1\u9ce5\u6a02\u5712",
                        "\u516d\u66f2\u7aa9", "\u982d\u4efd\u6797", "\u7164\u6e90", "\u516b\u4e94\u5c71",
                        "\u4e0a\u576a", "\u5c0f\u5357\u5751", "\u69ae\u6c11\u8b1b\u7fd2\u6240",
                        "\u57d4\u548c\u570b\u5c0f", "\u54e1\u6a39\u6797", "\u95dc\u897f\u5e02\u5340",
                        "\u4e0a\u990a\u8001\u90e8\u843d", "\u4e0b\u93ae\u897f\u5821\u90e8\u843d\u7ad9",
                        "\u6aa2\u67e5\u7ad9\u62db\u547c\u7ad9", "\u4e5d\u9130\u90e8\u843d", "\u7fa9\u8208\u516b",
                        "\u9d1b\u9d26\u8c37\u990a\u6b96\u5834", "\u5317\u5f97\u62c9\u66fc\u71df\u5730",
                        "\u65b0\u7af9\u5ba2\u904b\u6bd4\u9e9f\u62db\u547c\u7ad9", "\u539f\u77f3\u5546\u5e97",
                        "\u5357\u5bee", "\u9999\u5c71\u8f49\u904b\u7ad9", "\u5e02\u5340", "\u8056\u516c\u5bae",
                        "\u91d1\u5c71\u516c\u5712", "\u5f8c\u7ad9", "\u53e4\u5947\u5cf0", "\u82b1\u5712\u65b0\u57ce",
                        "\u967d\u660e\u6e05\u5883", "\u8ca1\u795e\u5edf", "\u5927\u5357\u57d4", "\u5357\u5e84",
                        "\u9020\u6a4b", "\u7d93\u570b\u8def", "\u8304\u82f3\u6e56", "\u5167\u6e56",
                        "\u4e5d\u7532\u57d4", "\u5efa\u529f\u8def\u570b\u8ecd\u65b0\u7af9\u91ab\u9662",
                        "\u5927\u9d6c\u65b0\u6751", "\u5148\u4e2d\u5c71\u8def", "\u5927\u9d6c\u65b0\u57ce",
                        "\u5148\u4e2d\u83ef\u8def", "\u79d1\u5712\u793e\u5340", "\u8377\u862d\u6751",
                        "\u725b\u57d4\u8def", "\u4e2d\u83ef\u8def", "\u5efa\u83ef\u570b\u4e2d",
                        "\u53f0\u5927\u5206\u9662", "\u838a\u539d", "\u4e0a\u5bee", "\u9806\u5929\u5bae",
                        "\u6210\u5fb7\u9ad8\u4e2d"};
                break;
            }
            // Shares entries with Chiayi's list; u9ea5 u5bee u806f u71df u7dda and u6597 u516d
            // u806f u71df u7dda are in both. Nothing here sorts the entries, so callers receive
            // them in the written order.
            case JieBusCityDAO.YUNLIN_COUNTY: {
                labelArray = new String[]{"\u9ea5\u5bee", "\u53f0\u897f", "\u6885\u5c71", "\u571f\u5eab", "\u6c11\u96c4",
                        "\u56db\u6e56\u9109", "\u56db\u6e56", "\u9ad8\u9435\u96f2\u6797\u7ad9", "\u81fa\u4e2d",
                        "\u4e2d\u6e2f\u4ea4\u6d41\u9053", "\u81fa\u4e2d\u8eca\u7ad9", "\u6734\u5b50",
                        "\u4e09\u689d\u5d19", "\u5609\u7fa9\u5e02\u5b78\u5340", "\u5317\u52e2\u5b50",
                        "\u5317\u6e2f\u9ad8\u4e2d", "\u60e0\u4f86\u539d", "\u4e8c\u5d19", "\u660e\u9053\u5927\u5b78",
                        "\u897f\u87ba\u4ea4\u6d41\u9053", "\u6e9d\u80cc", "\u516d\u8173", "\u91d1\u6e56",
                        "\u81fa\u897f", "\u6708\u7709\u6f6d", "\u57e4\u6e90", "\u6885\u6797", "\u6797\u5167",
                        "\u6771\u548c", "\u5abd\u7956\u91ab\u9662", "\u5317\u6e2f\u8fb2\u5de5", "\u5d19\u8c50",
                        "\u516d\u8f15", "\u54e1\u6797", "\u8349\u5dba", "\u7af9\u5c71", "\u5f70\u5316", "\u5143\u9577",
                        "\u96f2\u6797\u79d1\u6280\u5927\u5b78", "\u6597\u516d\u706b\u8eca\u7ad9", "\u53e3\u6e56",
                        "\u9ad8\u9435\u5609\u7fa9\u7ad9", "\u6797\u539d\u5bee", "\u53f0\u5317",
                        "\u5317\u6e2f\u864e\u5c3e\u7dda", "\u6597\u516d\u53e4\u5751\u7dda",
                        "\u9ea5\u5bee\u885b\u751f\u6240", "\u5317\u6597\u4ea4\u6d41\u9053",
                        "\u9ea5\u5bee\u806f\u71df\u7dda", "\u6597\u516d\u806f\u71df\u7dda", "\u5609\u7fa9\u9ad8\u5de5",
                        "\u6148\u6fdf\u91ab\u9662", "\u6545\u5bae\u5357\u9662", "\u96d9\u6eaa\u53e3", "\u5b9c\u68a7",
                        "\u53f0\u5b50\u6751", "\u8421\u5b50\u5bee", "\u6eaa\u5e95", "\u6771\u52e2\u539d",
                        "\u5167\u5bee", "\u5ba2\u5b50\u539d", "\u5433\u9cef\u79d1\u6280\u5927\u5b78",
                        "\u5609\u7fa9\u5e02\u5340", "\u6c34\u6797\u570b\u4e2d", "\u5efa\u570b\u570b\u4e2d",
                        "\u93ae\u5317\u91cc", "\u9577\u5b89", "\u93ae\u6771", "\u9952\u5e73",
                        "\u6597\u516d\u9ad8\u4e2d", "\u6e56\u5c71\u5ca9", "\u82e6\u82d3\u8173", "\u5d19\u5cf0",
                        "\u6210\u5927\u91ab\u9662", "\u5317\u6e2f\u5716\u66f8\u9928", "\u96f2\u6797\u4e8c\u76e3",
                        "\u77f3\u6a4b", "\u6e05\u6c34\u6eaa\u6a4b", "\u5927\u5b78\u8def", "\u4e0b\u6e73",
                        "\u5ee3\u8208", "\u6771\u8015", "\u5927\u6e56\u53e3", "\u4e0b\u8857",
                        "\u81fa\u897f\u570b\u4e2d", "\u8912\u5fe0", "\u6709\u624d\u5bee", "\u83ef\u5c71",
                        "\u6597\u5357\u9ad8\u4e2d", "\u6597\u5357\u570b\u5c0f", "\u897f\u52e2\u6f6d",
                        "\u864e\u5c3e\u7a05\u52d9", "\u5927\u6210\u5546\u5de5", "\u96f2\u6797\u9577\u5e9a\u91ab\u9662",
                        "\u74b0\u7403\u79d1\u6280\u5927\u5b78", "\u52de\u5de5\u80b2\u6a02\u4e2d\u5fc3",
                        "\u8377\u82de\u6751", "\u9ad8\u9435\u81fa\u4e2d\u7ad9", "\u5d07\u4ec1\u5c08\u6821",
                        "\u9ea5\u5bee\u9577\u5e9a\u91ab\u9662", "\u897f\u6e2f", "\u7531\u5167\u6e56",
                        "\u6210\u529f\u9ad8\u4e2d", "\u6771\u77f3", "\u6597\u516d\u5e02", "\u6771\u52e2"};
                break;
            }
            // Includes entries that also appear in Taitung's list, among them u7389 u9577 u516c
            // u8def, u5be7 u57d4 and u77f3 u68af u576a. The same label string can come back for
            // either city.
            case JieBusCityDAO.HUALIEN_COUNTY: {
                labelArray = new String[]{"\u82b1\u84ee\u706b\u8eca\u7ad9", "\u56db\u7dad\u9ad8\u4e2d",
                        "\u82b1\u84ee\u65b0\u7ad9", "\u98ef\u5e97\u63a5\u99c1\u7dda", "\u5929\u7965",
                        "\u6771\u83ef\u5927\u5b78", "\u5149\u5fa9", "\u6c11\u610f\u793e\u5340",
                        "\u6148\u6fdf\u79d1\u6280\u5927\u5b78", "\u6c34\u6e90\u6751", "\u77f3\u68af\u576a",
                        "\u7f85\u6771\u8f49\u904b\u7ad9", "\u975c\u6d66", "\u58fd\u8c50", "\u5d07\u5fb7",
                        "\u9285\u9580", "\u7389\u9577\u516c\u8def", "\u5be7\u57d4", "\u6c60\u4e0a", "\u6d77\u7aef",
                        "\u6b66\u9675", "\u4e2d\u83ef\u5927\u6a4b", "\u7389\u91cc\u706b\u8eca\u7ad9",
                        "\u4e03\u661f\u6f6d", "\u6771\u5927\u9580\u591c\u5e02", "\u81ea\u5f37\u570b\u4e2d",
                        "\u96f2\u5c71\u6c34", "\u8c50\u83ef\u518d\u73fe\u9928", "\u53f0\u7063\u597d\u884c",
                        "\u5927\u8fb2\u5927\u5bcc\u5e73\u5730\u68ee\u6797\u5712\u5340",
                        "\u65b0\u57ce\u706b\u8eca\u7ad9", "\u6771\u6fb3\u706b\u8eca\u7ad9",
                        "\u8607\u6fb3\u8f49\u904b\u7ad9", "\u7d05\u8449", "\u68a8\u5c71", "\u81fa\u4e2d",
                        "\u79c0\u6797", "\u7389\u91cc\u69ae\u6c11\u91ab\u9662", "\u592a\u9b6f\u95a3", "\u6708\u7709",
                        "\u6d1b\u97f6", "\u8c50\u6ff1", "\u5149\u5fa9\u706b\u8eca\u7ad9", "\u82b1\u84ee\u6a5f\u5834",
                        "\u82b1\u84ee\u7e3d\u7ad9", "\u671b\u901a\u5dba"};
                break;
            }
            // Several entries end with a literal digit after an escape: u570b u9053 followed by 5,
            // by 3, or by 1. Another entry has the literal 19 right after its first escape. As
            // with the other lists, these digits are part of the label text and are not separate
            // entries.
            case JieBusCityDAO.YILAN_COUNTY: {
                labelArray = new String[]{"\u7f85\u6771", "\u5b9c\u862d", "\u5b9c\u862d\u8f49\u904b\u7ad9",
                        "\u7f85\u6771\u8f49\u904b\u7ad9", "\u5357\u65b9\u6fb3", "\u862d\u967d\u5973\u4e2d",
                        "\u982d\u57ce", "\u5cb3\u660e\u65b0\u6751", "\u4e09\u661f", "\u7901\u6eaa\u706b\u8eca\u7ad9",
                        "\u5927\u6d32", "\u5929\u9001\u57e4", "\u7f85\u6771\u9ad8\u4e2d", "\u677e\u7f85",
                        "\u7901\u6eaa\u8f49\u904b\u7ad9", "\u7f85\u6771\u9ad8\u5546", "\u5b9c\u862d\u9ad8\u4e2d",
                        "\u7f85\u6771\u5f8c\u706b\u8eca\u7ad9", "\u8607\u6fb3", "\u5bd2\u6eaa",
                        "\u8015\u8398\u5c08\u6821", "\u8607\u6fb3\u8f49\u904b\u7ad9", "\u9802\u57d4",
                        "\u8607\u6fb3\u6d77\u4e8b", "\u7f85\u6771\u4e2d\u5c71\u516c\u5712",
                        "\u50b3\u7d71\u85dd\u8853\u4e2d\u5fc3", "\u7f85\u6771\u904b\u52d5\u516c\u5712",
                        "\u53f0\u7063\u597d\u884c", "\u5927\u7901\u6eaa\u6a4b", "\u7e23\u653f\u897f\u8def",
                        "\u5927\u5761", "\u91d1\u516d\u7d50", "\u6148\u5b89\u8def", "\u82b1\u84ee\u706b\u8eca\u7ad9",
                        "\u9577\u57e4\u6e56", "\u667a\u8166", "\u6e05\u6c34", "\u5927\u7901\u6eaa", "\u5927\u798f",
                        "\u516c\u9928", "\u7d14\u7cbe\u8def", "\u68a8\u5c71", "\u592a\u5e73\u5c71",
                        "\u5357\u5c71\u6751", "\u77f3\u57ce", "\u5b69\u5b50\u738b\u5927\u6a13",
                        "\u5fe0\u5b5d\u65b0\u6751", "\u85cd\u7dda", "\u8463\u6176\u5bfa", "\u5c71\u7dda",
                        "\u6d77\u7dda", "\u725b\u9b25\u8eca\u7ad9", "\u4e09\u661f\u9109\u516c\u6240", "\u6a58\u7dda",
                        "\u99ac\u8cfd\u5cb3\u660e", "\u7f85\u6771\u706b\u8eca\u7ad9", "\u5e78\u798f\u8f49\u904b\u7ad9",
                        "\u8056\u6bcd\u8b77\u5c08", "\u4e0b\u4e09\u7d50", "\u5357\u65b9\u6fb3\u6e2f\u5340",
                        "\u6885\u82b1\u6e56", "\u81fa\u7063\u597d\u884c\u51ac\u5c71\u6cb3\u7dda",
                        "\u7da019\u5b9c\u862d\u6771\u5317\u89d2\u6d77\u5cb8\u7dda", "\u982d\u57ce\u706b\u8eca\u7ad9",
                        "\u6de1\u6c5f\u5927\u5b78\u862d\u967d\u7ad9", "\u4f5b\u5149\u5927\u5b78\u96f2\u8d77\u6a13",
                        "\u5916\u6fb3", "\u6148\u822a\u5bae", "\u6885\u6d32\u793e\u5340", "\u6c38\u93ae\u5edf",
                        "\u57ce\u4ed4", "\u5b9c\u862d\u706b\u8eca\u7ad9", "\u5357\u6d25\u91cc",
                        "\u5065\u5eb7\u8def\u4e00\u6bb5", "\u96d9\u9023\u57e4",
                        "\u81fa\u5317\u69ae\u7e3d\u54e1\u5c71\u5206\u9662", "\u666e\u9580\u91ab\u9662",
                        "\u570b\u7acb\u50b3\u7d71\u85dd\u8853\u4e2d\u5fc3", "\u9326\u8349\u4e0a\u6eaa\u57d4",
                        "\u5340\u9593\u8eca", "\u7f85\u6771\u9ad8\u5de5", "\u4ec1\u5c71\u690d\u7269\u5712",
                        "\u8607\u6fb3\u65b0\u7ad9", "\u6771\u6fb3\u706b\u8eca\u7ad9", "\u7af9\u5b89\u570b\u5c0f",
                        "\u5b9c\u862d\u7e23\u5b9c\u862d\u5e02", "\u5b9c\u862d\u4ea4\u6d41\u9053", "\u570b\u90535\u865f",
                        "\u570b\u90533\u865f", "\u5357\u6e2f\u4ea4\u6d41\u9053", "\u5357\u6e2f\u8f49\u904b\u7ad9",
                        "\u570b\u90531\u865f", "\u81fa\u5317\u4ea4\u6d41\u9053", "\u5713\u5c71\u8f49\u904b\u7ad9",
                        "\u81fa\u5317", "\u6c38\u6a02\u91cc", "\u6a02\u6c34\u6751", "\u65b0\u5149\u90e8\u843d",
                        "\u570b\u83ef\u570b\u4e2d", "\u5ee3\u8208", "\u8056\u6bcd\u91ab\u9662",
                        "\u7d05\u67f4\u6797\u71df\u5340", "\u725b\u9b25", "\u7af9\u5b89", "\u6795\u982d\u5c71",
                        "\u6771\u6e2f", "\u6df1\u6e9d", "\u5167\u57ce", "\u5167\u54e1\u5c71", "\u5733\u982d",
                        "\u5e73\u65e5\u5c08\u8eca", "\u69ae\u6e90\u570b\u4e2d", "\u96d9\u6eaa", "\u9daf\u6b4c\u77f3",
                        "\u7c89\u9ce5\u6797", "\u8607\u6fb3\u8eca\u7ad9", "\u586d\u5e95\u8def",
                        "\u4e94\u5cf0\u65d7\u98a8\u666f\u5340"};
                break;
            }
            // The entry u81fa u6771 u706b u8eca u7ad9 appears twice in this array. A near twin
            // starting with u53f0 appears once. Nothing removes repeats, so the array can hold
            // equal strings at different indices, and an index lookup by label finds only the
            // first.
            case JieBusCityDAO.TAITUNG_COUNTY: {
                labelArray = new String[]{"\u5b89\u6714", "\u53f0\u6771\u5973\u4e2d", "\u9f8d\u7530", "\u6d77\u7aef",
                        "\u9f0e\u6771\u4fdd\u990a\u5834", "\u77e5\u672c\u6eab\u6cc9", "\u745e\u6e90", "\u52a0\u6a02",
                        "\u9e7f\u91ce", "\u6cf0\u6e90", "\u521d\u9e7f", "\u95dc\u5c71", "\u6b66\u9675", "\u975c\u57d4",
                        "\u81fa\u6771\u706b\u8eca\u7ad9", "\u6c38\u5eb7", "\u5ef6\u5e73", "\u6c60\u4e0a\u5927\u6a4b",
                        "\u5bcc\u91cc", "\u91d1\u5d19", "\u83ef\u6e90", "\u58e2\u5775", "\u5c1a\u6b66",
                        "\u5b89\u6714\u570b\u5c0f", "\u5d0e\u4ed4\u982d", "\u4e2d\u83ef\u5927\u6a4b",
                        "\u53f0\u7063\u597d\u884c", "\u9ad8\u96c4", "\u81fa\u6771\u706b\u8eca\u7ad9",
                        "\u81fa\u6771\u8f49\u904b\u7ad9", "\u5c0f\u91ce\u67f3", "\u987a\u5411",
                        "\u5e02\u5340\u89c0\u5149\u5faa\u74b0\u7dda", "\u7389\u9577\u516c\u8def", "\u5be7\u57d4",
                        "\u7389\u91cc", "\u5229\u7a3b", "\u56db\u7dad\u8def", "\u53f0\u6771\u706b\u8eca\u7ad9",
                        "\u5927\u7af9", "\u91d1\u5cf0", "\u68ee\u6797\u904a\u6a02\u5340",
                        "\u81fa\u6771\u822a\u7a7a\u7ad9", "\u6771\u6cb3", "\u9686\u660c", "\u82b1\u84ee\u65b0\u7ad9",
                        "\u5ca9\u7063", "\u5eb7\u6a02", "\u6771\u8208\u65b0\u6751", "\u5f8c\u5bee",
                        "\u6771\u6cb3\u8fb2\u5834", "\u4e09\u4ed9\u53f0", "\u77f3\u68af\u576a",
                        "\u7389\u91cc\u706b\u8eca\u7ad9", "\u8349\u57d4\u96a7\u9053", "\u82b1\u84ee\u706b\u8eca\u7ad9"};
                break;
            }
            // Shares entries with other cities' lists: u6c34 u6e90 u8def is also in Taichung's
            // list, and u7e3d u7ad9 is also in Hsinchu's. The result is valid only together with
            // the currentCity that produced it.
            case JieBusCityDAO.KEELUNG: {
                labelArray = new String[]{"\u57fa\u9686\u8eca\u7ad9", "\u4fe1\u7fa9\u570b\u4e2d", "\u6559\u5fe0\u8857",
                        "\u7f8e\u7684\u4e16\u754c", "\u5bcc\u8cb4\u793e\u5340", "\u7965\u8c50\u8857",
                        "\u5b89\u4e00\u8def", "\u897f\u5b9a\u8def", "\u9f8d\u9580\u8c37", "\u4e03\u5835\u8eca\u7ad9",
                        "\u6771\u65b0\u8857", "\u5927\u7aff\u6797", "\u6df1\u6fb3\u5751", "\u53cb\u868b",
                        "\u7887\u5167", "\u9ea5\u91d1\u8def", "\u58ef\u89c0\u53f0\u5317", "\u4e03\u5835\u90f5\u5c40",
                        "\u4e2d\u5c71\u4e00\u8def", "\u592a\u767d\u838a", "\u516b\u6597\u5c71\u838a",
                        "\u4e2d\u6b63\u8def", "\u6771\u7887\u8def", "\u904e\u6e2f\u8def", "\u60c5\u4eba\u6e56",
                        "\u53f0\u5317\u5927\u93ae", "\u9daf\u6b4c\u91cc", "\u9577\u5b89\u793e\u5340",
                        "\u5149\u660e\u8def", "\u5835\u5357\u91cc", "\u5927\u6b66\u5d19\u6c99\u7058",
                        "\u6ff1\u6d77\u5927\u9053", "\u9ad8\u9060\u65b0\u6751", "\u6210\u529f\u5e02\u5834",
                        "\u6df1\u7f8e\u570b\u5c0f", "\u65b0\u8c50\u8857", "\u4ec1\u4e00\u8def", "\u6d77\u79d1\u9928",
                        "\u81ea\u6cbb\u8857", "\u4e09\u548c\u8def", "\u746a\u9675", "\u6771\u52e2\u5751",
                        "\u6fb3\u5e95\u6f01\u6e2f", "\u58ef\u89c0\u91cc", "\u570b\u5bb6\u65b0\u57ce",
                        "\u6d77\u7063\u516c\u53f8", "\u5916\u6728\u5c71\u6f01\u6e2f", "\u4e2d\u5c71\u9ad8\u4e2d",
                        "\u6708\u7709\u8def", "\u7e3d\u7ad9", "\u6f6e\u5883\u516c\u5712", "\u8abf\u548c\u8857",
                        "\u4ec1\u4e94\u8def", "\u7530\u5bee\u6cb3\u63a5\u99c1\u8eca", "\u4ec1\u611b\u4e4b\u5bb6",
                        "\u63a5\u99c1\u516c\u8eca", "\u767e\u798f\u8eca\u7ad9", "\u746a\u6771\u91cc",
                        "\u767e\u4e09\u8857", "\u82d3\u862d\u8fb2\u5834", "\u5357\u65b0\u8857", "\u516b\u5357\u91cc",
                        "\u7f85\u5091\u6469\u723e", "\u516b\u5835\u8def", "\u5de5\u5efa\u8def",
                        "\u516b\u5835\u8eca\u7ad9", "\u6c34\u6e90\u8def", "\u6696\u6696\u570b\u5c0f",
                        "\u6771\u52e2\u8857", "\u6696\u6696", "\u6e90\u9060\u8def", "\u56db\u8173\u4ead",
                        "\u6ff1\u6d77\u5947\u57fa", "\u516d\u5835", "\u5e78\u798f\u83ef\u57ce", "\u671b\u6d77\u5df7",
                        "\u6771\u90fd\u793e\u5340", "\u57ce\u968d\u5edf", "\u5bcc\u666f\u5929\u4e0b",
                        "\u5357\u69ae\u8def", "\u5b89\u6a02\u8def", "\u5efa\u5fb7\u570b\u4e2d",
                        "\u798f\u57fa\u7164\u7926", "\u5fb7\u5b89\u8def", "\u4e2d\u548c\u570b\u5c0f",
                        "\u4e2d\u5e73\u8857", "\u4ed9\u6d1e\u570b\u5c0f", "\u5d07\u6cd5\u570b\u5b85",
                        "\u6559\u5b5d\u8857", "\u4fe1\u4e8c\u8def", "\u5929\u986f\u5bae",
                        "\u90f5\u8f2a\u89c0\u5149\u5c08\u8eca", "\u4e09\u7e3d\u57fa\u9686\u5206\u9662"};
                break;
            }
            // Shares many entries with the Hsinchu list, among them u5927 u57d4 u58e9, u5bcc
            // u8208, u9020 u6a4b, u73ca u73e0 u6e56 and u6c34 u6d41 u6771. The two lists are still
            // returned separately, each for its own city value.
            case JieBusCityDAO.MIAOLI_COUNTY: {
                labelArray = new String[]{"\u9ad8\u9435\u82d7\u6817\u7ad9", "\u5927\u6e56", "\u9285\u947c", "\u901a\u9704",
                        "\u82d1\u88e1", "\u660e\u5fb7", "\u4e09\u7fa9", "\u7af9\u5357\u79d1", "\u5916\u57d4",
                        "\u4e94\u6e56", "\u5f4e\u74e6", "\u7345\u982d\u5c71", "\u5927\u5357\u57d4",
                        "\u901a\u9704\u93ae\u516c\u6240", "\u897f\u6e56\u53e3", "\u82d7\u6817\u9ad8\u4e2d",
                        "\u5357\u6e56\u570b\u5c0f", "\u82d7\u6817\u8fb2\u5de5", "\u5353\u862d", "\u5317\u57d4",
                        "\u73ca\u73e0\u6e56", "\u7af9\u6771", "\u81fa\u5317", "\u96ea\u9738\u7ba1\u7406\u8655",
                        "\u8c50\u539f", "\u6771\u6cb3", "\u5411\u5929\u6e56", "\u6c34\u6d41\u6771", "\u65b0\u57ce",
                        "\u516b\u5366\u529b", "\u4ed9\u5c71\u9748\u6d1e\u5bae", "\u5927\u5c48", "\u5927\u576a\u9802",
                        "\u798f\u8208", "\u5927\u5751\u5c3e", "\u8549\u57d4", "\u89c0\u97f3\u5edf", "\u6c34\u9580",
                        "\u4f2f\u516c\u5751", "\u516c\u8def", "\u5730\u65b9\u6cd5\u9662", "\u5c71\u8173",
                        "\u5927\u7532", "\u5f8c\u5e84", "\u6d77\u53e3\u91cc", "\u6c38\u548c\u5c71\u6c34\u5eab",
                        "\u98a8\u7210\u7f3a", "\u6d77\u5bf6\u91cc", "\u5927\u57d4\u58e9", "\u5bcc\u8208",
                        "\u53f0\u7063\u597d\u884c", "\u9020\u6a4b", "\u570b\u8def", "\u5341\u73ed\u5751",
                        "\u82d7\u8fb2", "\u9f8d\u6e2f", "\u4e09\u6e56", "\u516b\u6ac3", "\u666f\u6587", "\u4e2d\u8208",
                        "\u77f3\u570d\u7246", "\u798f\u57fa", "\u9db4\u5ca1", "\u5317\u6cb3\u6d3b\u52d5\u4e2d\u5fc3",
                        "\u65b0\u96de\u9686", "\u7345\u6f6d", "\u516b\u4efd", "\u81fa\u5927\u69ae\u7e3d\u91ab\u9662",
                        "\u80b2\u9054\u6821\u5340"};
                break;
            }
            // Shares a run of entries with the Nantou list: u6a1f u666e u5bee, u6797 u5b50 u982d,
            // u5357 u5d17 and u7701 u8a13 u5718 appear in both. The order within each list
            // differs.
            case JieBusCityDAO.CHANGHUA_COUNTY: {
                labelArray = new String[]{"\u8349\u5c6f", "\u967d\u660e\u91cc", "\u7530\u4e2d",
                        "\u9ad8\u9435\u5f70\u5316\u7ad9", "\u6eaa\u6e56", "\u6c34\u5c3e", "\u897f\u87ba",
                        "\u738b\u529f", "\u5f70\u5316\u706b\u8eca\u7ad9", "\u6eaa\u982d", "\u897f\u6e2f",
                        "\u9e7f\u6e2f\u9ad8\u4e2d", "\u6210\u529f\u9ad8\u4e2d", "\u7e23\u5e84",
                        "\u5357\u6295\u9ad8\u4e2d", "\u9802\u756a\u5a46", "\u660e\u9053\u5927\u5b78",
                        "\u81fa\u9435\u7530\u4e2d\u7ad9", "\u793e\u53e3", "\u4e2d\u5dde\u79d1\u5927", "\u6771\u5c71",
                        "\u8349\u6e2f\u5c3e", "\u4e8c\u6c34", "\u82ac\u5712", "\u54e1\u6797\u8f49\u904b\u7ad9",
                        "\u6eaa\u5dde\u516c\u5712", "\u53f0\u7063\u597d\u884c", "\u9ad8\u9435\u81fa\u4e2d\u7ad9",
                        "\u6a1f\u666e\u5bee", "\u6797\u5b50\u982d", "\u5357\u5d17", "\u7701\u8a13\u5718",
                        "\u820a\u767e\u679c\u5c71", "\u57d4\u91cc", "\u5f70\u5316\u9ad8\u5546", "\u5317\u6597",
                        "\u77f3\u57e4\u6751", "\u4e2d\u6b63\u8def\u4e8c\u6bb5", "\u53f0\u9cf3\u793e\u5340",
                        "\u5927\u8449\u5927\u5b78", "\u82b1\u58c7", "\u548c\u7f8e\u93ae\u516c\u6240",
                        "\u5f35\u539d\u6751", "\u4e09\u689d\u6751", "\u7530\u4e2d\u706b\u8eca\u7ad9",
                        "\u9ad8\u9435\u53f0\u4e2d\u7ad9", "\u53f0\u4e2d", "\u677e\u67cf\u5751", "\u8d64\u6c34",
                        "\u7530\u4ed4", "\u6c38\u8208\u5bae", "\u78a7\u5c71", "\u516d\u80a1\u8def",
                        "\u65ed\u5149\u9ad8\u4e2d", "\u4e2d\u5bee", "\u548c\u7f8e", "\u7dda\u897f", "\u5d19\u5c3e",
                        "\u99ac\u9cf4\u5c71", "\u9ea5\u5bee\u9577\u5e9a\u91ab\u9662", "\u5f70\u5316\u9ad8\u4e2d",
                        "\u5927\u57ce", "\u4e2d\u897f", "\u81fa\u897f\u6751", "\u9802\u838a", "\u7530\u5c3e",
                        "\u6d77\u8c50\u5d19", "\u8eca\u57d5", "\u6c34\u91cc", "\u7af9\u5c71",
                        "\u5f70\u57fa\u91ab\u9662", "\u4fdd\u8b66", "\u5357\u958b\u79d1\u6280\u5927\u5b78",
                        "\u671d\u99ac", "\u842c\u666f\u85dd\u82d1", "\u896a\u4ed4\u738b\u89c0\u5149\u5de5\u5ee0"};
                break;
            }
            // Holds repeats. u5c4f u6771 u4e2d u5b78 appears twice, and so does u6f6e u5dde u9ad8
            // u4e2d. Positions in this array are therefore not a one-to-one map from label text.
            case JieBusCityDAO.PINGTUNG_COUNTY: {
                labelArray = new String[]{"\u5c4f\u6771\u8f49\u904b\u7ad9", "\u5ee3\u5b89", "\u6c34\u9580", "\u9e7d\u57d4",
                        "\u5167\u5e84", "\u9ad8\u96c4", "\u5c4f\u6771\u5973\u4e2d", "\u842c\u4e39", "\u9ad8\u6a39",
                        "\u91cc\u6e2f", "\u5c4f\u6771\u4e2d\u5b78", "\u9d5d\u947e\u9f3b", "\u6d77\u751f\u9928",
                        "\u5c0f\u7063", "\u842c\u5dd2", "\u4f73\u4f50", "\u6d1b\u967d",
                        "\u6c34\u9580\u8f49\u904b\u7ad9", "\u6eff\u5dde", "\u9ad8\u9435\u5de6\u71df\u7ad9",
                        "\u632f\u8208", "\u9ad8\u6717\u6717", "\u5927\u6d25", "\u5317\u52e2",
                        "\u6f6e\u5dde\u9ad8\u4e2d", "\u6f6e\u5dde\u8f49\u904b\u7ad9", "\u8208\u6d77\u8def",
                        "\u4f73\u6a02\u6c34", "\u4e0b\u842c\u91cc\u6850", "\u5927\u9d6c\u7063",
                        "\u58be\u4e01\u516c\u5712", "\u5167\u57d4", "\u5c4f\u6771\u9ad8\u5de5", "\u5fe0\u5fc3\u5d19",
                        "\u5fb7\u52dd", "\u8001\u57e4", "\u4efd\u5b50", "\u5d19\u4e0a", "\u5fb7\u548c", "\u7f8e\u6fc3",
                        "\u4e0a\u820a\u5bee", "\u78da\u4ed4\u5730", "\u91cc\u6e2f\u570b\u4e2d", "\u5f8c\u5e84",
                        "\u6b66\u6f6d", "\u4f86\u7fa9", "\u570b\u8ecd\u91ab\u9662", "\u5927\u540c\u9ad8\u4e2d",
                        "\u91cc\u6e2f\u6c38\u6625\u5357\u5df7", "\u65d7\u5c71", "\u5c4f\u69ae\u9ad8\u4e2d",
                        "\u6dbc\u5c71\u904a\u61a9\u5340", "\u5c4f\u5ba2\u6771\u6e2f\u7ad9",
                        "\u6771\u6e2f\u6e21\u8239\u78bc\u982d", "\u9d6c\u7ba1\u8655", "\u6e2f\u4ed4\u6751",
                        "\u77f3\u9580", "\u56db\u91cd\u6eaa", "\u678b\u5bee", "\u81fa\u6771", "\u9727\u53f0",
                        "\u6771\u7409\u7dda\u78bc\u982d", "\u6c34\u86d9\u7a9f", "\u58be\u4e01\u570b\u5c0f",
                        "\u7af9\u7530", "\u842c\u91d1\u71df\u5340", "\u5c4f\u6771\u4e2d\u5b78", "\u6771\u52e2",
                        "\u5efa\u8208", "\u9f8d\u6cc9", "\u4e09\u548c\u6751", "\u4e09\u5730\u9109\u516c\u6240",
                        "\u4ed5\u7d68", "\u8302\u6797\u98a8\u666f\u5340\u5165\u53e3", "\u6f6e\u5dde\u9ad8\u4e2d",
                        "\u842c\u5dd2\u9109\u4f73\u4f50\u6751", "\u6cf0\u6b66", "\u9909\u6f6d", "\u5efa\u529f",
                        "\u9032\u5fb7\u5927\u6a4b", "\u4e94\u623f", "\u793e\u76ae", "\u6771\u65b0\u570b\u4e2d",
                        "\u6771\u6e2f\u6c34\u7522", "\u571f\u5eab\u570b\u5c0f", "\u5f4c\u529b\u6751",
                        "\u4e09\u5f35\u5ecd", "\u842c\u5dd2\u8c6c\u8173\u8857", "\u6797\u5f8c\u56db\u6797",
                        "\u8cfd\u5609\u6a02\u5712", "\u91d1\u77f3\u5496\u5561\u4f11\u9592\u8fb2\u5834",
                        "\u5c0f\u7409\u7403\u74b0\u5cf6", "\u678b\u5bee\u706b\u8eca\u7ad9", "\u7af9\u7530\u63a5\u99c1",
                        "\u5efa\u570b\u8def", "\u52a0\u5de5\u51fa\u53e3\u5340", "\u5927\u6b66\u8def", "\u5ee3\u52dd",
                        "\u5927\u6b66\u5efa\u5357", "\u5ee3\u52dd\u8def", "\u5c4f\u6771\u706b\u8eca\u7ad9",
                        "\u53f0\u9435\u65b0\u5de6\u71df\u7ad9", "\u5c4f\u79d1\u5927", "\u5c4f\u6771\u7e3d\u7ad9",
                        "\u795e\u5c71\u7dda", "\u5c4f\u5e02\u5047\u65e5\u89c0\u5149\u516c\u8eca",
                        "\u5c4f\u6771\u7e23\u6c11\u516c\u5712", "\u6a5f\u5834\u5317\u8def", "\u548c\u5e73\u570b\u5c0f",
                        "\u6c38\u5927\u8def", "\u8349\u6f6d", "\u4e0b\u6c34\u7a9f", "\u842c\u91cc\u6850",
                        "\u9ad8\u5c71\u5dd6", "\u5408\u754c", "\u4e5d\u68da\u6751", "\u65ed\u6d77",
                        "\u8eca\u57ce\u570b\u4e2d", "\u6d77\u751f\u9928\u8f49\u4e58\u7ad9", "\u4f73\u51ac",
                        "\u8349\u57d4\u96a7\u9053", "\u677f\u6a4b", "\u8c93\u9f3b\u982d", "\u767e\u5408"};
                break;
            }
            // Shares entries with neighbouring lists: u5609 u7fa9 u5e02 u5b78 u5340 and u5317
            // u6e2f u9ad8 u4e2d are also in Yunlin's list, and u95dc u5b50 u5dba is also in
            // Tainan's. As everywhere in this method, entries are returned in the order written.
            case JieBusCityDAO.CHIAYI: {
                labelArray = new String[]{"\u5609\u7fa9", "\u6734\u5b50", "\u5609\u7fa9\u5e02\u5b78\u5340", "\u5e03\u888b",
                        "\u6885\u5c71", "\u5317\u6e2f", "\u5167\u57d4", "\u756a\u8def",
                        "\u9ad8\u9435\u5609\u7fa9\u7ad9", "\u5e03\u888b\u904a\u5ba2\u4e2d\u5fc3", "\u96d9\u6eaa\u53e3",
                        "\u6c34\u4e0a", "\u677e\u8173", "\u7063\u6a4b\u5206\u9662", "\u6eaa\u5fc3\u5bee",
                        "\u586d\u6e2f", "\u963f\u91cc\u5c71", "\u6c11\u96c4", "\u9577\u5e9a", "\u9ec3\u5fc3\u5bee",
                        "\u57d4\u5c3e", "\u5609\u7fa9\u9ad8\u5de5", "\u592a\u4fdd", "\u6eaa\u53e3",
                        "\u5927\u96c5\u7ad9", "\u5927\u6797", "\u9e7d\u6c34", "\u65b0\u586d", "\u7af9\u5d0e",
                        "\u65b0\u57e4", "\u5927\u6e56", "\u534a\u5929\u5ca9", "\u596e\u8d77\u6e56", "\u849c\u982d",
                        "\u6a39\u6797\u982d", "\u5167\u89d2", "\u767d\u6cb3", "\u6c38\u6176\u9ad8\u4e2d",
                        "\u5609\u7fa9\u9ad8\u9435", "\u6148\u6fdf\u91ab\u9662", "\u5927\u6797\u8f49\u904b\u7ad9",
                        "\u5609\u7fa9\u5340\u76e3\u7406\u6240", "\u7af9\u5d0e\u9ad8\u4e2d", "\u5d19\u5b50",
                        "\u745e\u5cf0", "\u6ab3\u6994\u5b85", "\u5927\u57d4", "\u89f8\u53e3", "\u6f90\u6c34",
                        "\u9e7f\u8349", "\u91cd\u5bee", "\u6d32\u4ed4\u6751", "\u571f\u5eab", "\u6708\u7709\u6f6d",
                        "\u897f\u87ba", "\u81fa\u5317", "\u4e2d\u6b63\u5927\u5b78", "\u677e\u4ed4\u8173",
                        "\u5858\u8208\u6751", "\u5927\u57d4\u9109\u516c\u6240", "\u6597\u516d", "\u7e23\u653f\u5e9c",
                        "\u81fa\u9435\u5609\u7fa9\u7ad9\u5f8c\u7ad9", "\u5609\u7fa9\u516c\u5712",
                        "\u5e03\u888b\u5546\u6e2f", "\u6545\u5bae\u5357\u9662", "\u897f\u8208\u8304\u82f3\u7dda",
                        "\u5927\u6797\u570b\u5c0f", "\u53f0\u7063\u597d\u884c", "\u6e9d\u80cc",
                        "\u6771\u77f3\u6f01\u4eba\u78bc\u982d", "\u516d\u8173", "\u6771\u548c", "\u6771\u77f3",
                        "\u5609\u7fa9\u4ea4\u6d41\u9053", "\u5f8c\u5e84", "\u6c11\u751f\u793e\u5340",
                        "\u5609\u7fa9\u706b\u8eca\u7ad9", "\u5f4c\u9640\u591c\u5e02", "\u65b0\u798f\u5167\u7515\u7dda",
                        "\u8056\u99ac\u723e\u5b9a\u91ab\u9662", "\u83dc\u516c\u5e97", "\u5609\u7fa9\u5927\u5b78",
                        "\u9ea5\u5bee\u806f\u71df\u7dda", "\u6597\u516d\u806f\u71df\u7dda", "\u7af9\u5d0e\u652f\u7dda",
                        "\u65b0\u57e4\u570b\u5c0f", "\u52de\u5de5\u793e\u5340", "\u9010\u9e7f\u793e\u5340",
                        "\u9748\u5dd6\u5bfa", "\u5858\u4e0b\u5bee", "\u9ece\u660e\u570b\u5c0f", "\u9054\u90a6",
                        "\u9577\u5e9a\u7d00\u5ff5\u91ab\u9662", "\u5927\u57d4\u5916\u74b0\u9053\u8def",
                        "\u67f3\u71df\u5947\u7f8e\u91ab\u9662", "\u5b8f\u4ec1\u5973\u4e2d", "\u95dc\u5b50\u5dba",
                        "\u81fa\u9435\u5609\u7fa9\u7ad9", "\u6734\u5b50\u8f49\u904b\u7ad9", "\u7acb\u4ec1\u9ad8\u4e2d",
                        "\u7af9\u5b50\u8173", "\u5433\u9cef\u79d1\u6280\u5927\u5b78", "\u5609\u7fa9\u5e02\u5340",
                        "\u5d07\u4ec1\u5c08\u6821", "\u57e4\u89d2", "\u6843\u5b50\u659c",
                        "\u77f3\u68f9\u8c50\u5c71\u7dda", "\u8c50\u5c71", "\u77f3\u68f9",
                        "\u9f8d\u7f8e\u8336\u5c71\u7dda", "\u8336\u5c71", "\u9f8d\u7f8e", "\u56db\u80a1",
                        "\u6728\u74dc\u5751\u571f\u5730\u516c\u5edf", "\u83dc\u74dc\u576a", "\u6c38\u6a02\u7dda",
                        "\u5206\u6c34\u5dba", "\u4e09\u89d2\u91cc", "\u5927\u7f8e\u91cc", "\u4e2d\u5751\u91cc",
                        "\u6771\u7dda", "\u660e\u83ef\u91cc", "\u897f\u7d50\u91cc", "\u6e56\u5317\u91cc",
                        "\u4e09\u6751\u91cc", "\u897f\u7dda", "\u96d9\u6eaa", "\u904e\u6e9d",
                        "\u5317\u6e2f\u9ad8\u4e2d", "\u526f\u7028", "\u6e2f\u5898\u539d", "\u7db2\u5bee",
                        "\u6d77\u57d4\u5730", "\u4e2d\u5751", "\u5d19\u5cf0", "\u6210\u5927\u91ab\u9662",
                        "\u53e3\u6e56", "\u5e03\u888b\u9ad8\u8ddf\u978b\u6559\u5802", "\u53f0\u5317",
                        "\u592a\u5e73\u96f2\u68af", "\u6eaa\u539d\u6751", "\u849c\u982d\u570b\u5c0f",
                        "\u6a9c\u610f\u68ee\u6d3b\u6751", "\u6587\u5316\u4e2d\u5fc3", "\u5fe0\u5b5d\u5317\u8857",
                        "\u6c11\u96c4\u5de5\u696d\u5340\u670d\u52d9\u4e2d\u5fc3", "\u862d\u6f6d",
                        "\u6e2f\u576a\u904b\u52d5\u516c\u5712", "\u5609\u7fa9\u69ae\u6c11\u91ab\u9662",
                        "\u5289\u539d\u793e\u5340", "\u81fa\u4e2d"};
                break;
            }
            // Kinmen, Lienchiang and any value without a case land here. A zero-length array
            // rather than null lets a caller loop over the result or test its length against zero
            // without a null check.
            default: {
                labelArray = new String[0];
                break;
            }
        }
        // Like getKeyboardLabelArray, this builds a new array on every call, so a caller may
        // reorder or edit its copy freely.
        return labelArray;
    }

}
