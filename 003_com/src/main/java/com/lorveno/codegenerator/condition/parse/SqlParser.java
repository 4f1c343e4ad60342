/*
 * Splits a lower-cased condition string into tokens by a depth-first search over a seven-state
 * machine, keeping every complete reading and every point where a reading stopped. parse starts
 * parseClause in state 0 after skipping a fixed-length prefix of sourceText. Each call tries every
 * token its state allows and recurses once per match on a cloned PageRecord. A branch ends either
 * in clauses as a finished record or in fragments as a PageLink. The keyword literals are fetched
 * through decodeString, which XORs entries of a table filled by the static initializer and caches
 * each result by slot.
 */
package com.lorveno.codegenerator.condition.parse;

import com.lorveno.codegenerator.table.ConditionOpKind;
import com.lorveno.codegenerator.pagecache.PageBundle;
import com.lorveno.codegenerator.pagecache.PageLink;
import com.lorveno.codegenerator.pagecache.PageRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The result lists are instance fields and nothing clears them, so each parse call on the same
 * instance appends to the results of earlier calls. sourceText, properties, propertyKeys,
 * linkOperators and comparators are read here but not declared here; they are inherited.
 */
public class SqlParser extends BaseParser {

    /**
     * Records whose branch consumed all remaining text while in a state for which hasFlag returns
     * true (0, 1, 3, 5 or 6).
     */
    private List<PageRecord> clauses = new ArrayList<>();
    /**
     * Stopped branches: either the text ran out in state 2 or 4 (rest is ""), or no token matched
     * (rest is the unconsumed text). In both cases flag holds the state the branch stopped in.
     */
    private List<PageLink> fragments = new ArrayList<>();

    /**
     * Both arguments go straight to the BaseParser constructor; this class does no setup of its
     * own.
     */
    public SqlParser(String s, List<String> fragmentKeys) {
        super(s, fragmentKeys);
    }

    /**
     * Runs the whole search synchronously and then wraps the two instance lists in a new
     * PageBundle, so the bundle reflects every branch found by this call and by any earlier call.
     */
    public PageBundle parse() {
        PageRecord pageRecord = new PageRecord();
        // The starting offset is the length of table entry -31482, which maps to slot 4: -31482 is
        // 0xFFFF8506, XOR 0xFFFF8502 gives 4. That many leading characters of sourceText are
        // skipped unchecked. If sourceText is shorter than that, substring throws
        // StringIndexOutOfBoundsException. If it is exactly that long, the branch ends at once in
        // state 0 and clauses gets the empty record.
        parseClause(0, sourceText, decodeString(-31482, -16495).length(), pageRecord);
        PageBundle pageBundle = new PageBundle();
        pageBundle.setPages(clauses);
        pageBundle.setLinks(fragments);
        return pageBundle;
    }

    // Consumes the next token for the given state and follows every possible match;
    // finished states go to clauses, unfinished or unmatched ones to fragments.
    private void parseClause(int position, String query, int offset, PageRecord page) {
        // offset is measured in query, the text as it stood before the token just consumed. So
        // this test means nothing is left after that token.
        if (query.length() == offset) {
            // The text ends here. The branch is a finished reading only if its state accepts;
            // otherwise it is reported below as a fragment with an empty rest.
            if (hasFlag(position)) {
                clauses.add(page);
                return;
            }
            // The record is added as is, not cloned. That is fine because this branch makes no
            // further changes to it.
            PageLink fr = new PageLink();
            fr.setPage(page);
            fr.setFlag(position);
            fr.setRest("");
            fragments.add(fr);
            return;
        }
        // This is the text after the token just consumed. Each recursive call passes rest together
        // with the length of its own token, so every level removes exactly one token from the
        // front.
        String rest = query.substring(offset);
        // Set by any branch that matches. Only when it stays false does this call report a
        // fragment.
        boolean matched = false;
        // Transitions: 0 goes to 0 (slot 2 token), 1 (property), 2 (DISTINCT) or 4 (BY). 1 goes to
        // 4 (BY). 2 goes to 3 (property). 3 goes to 2 (AND) or 4 (BY). 4 goes to 5 (property). 5
        // goes to 4 (link operator) or 6 (comparator). 6 goes to 4 (link operator).
        switch (position) {
            case 0:
                // This token loops back to state 0 and adds nothing to the record, so any number
                // of repeats at the front are skipped. The literal is decoded three times, but
                // only the first call runs the XOR loop; the others return the cached slot 2
                // string.
                if (rest.startsWith(decodeString(-31488, 3870))) {
                    PageRecord pageState = page.clone();
                    parseClause(0, rest, decodeString(-31488, 3870).length(), pageState);
                    matched = true;
                }
                // These are separate ifs, not else-ifs, so every property whose key prefixes rest
                // starts its own branch. Several may match at once, and the search keeps all of
                // them. A match is tested against propertyKeys[i], but properties[i] is what gets
                // recorded and whose length is passed on.
                for (int i = 0; i < properties.length; i++) {
                    if (rest.startsWith(propertyKeys[i])) {
                        PageRecord pageState = page.clone();
                        // State 1 is reached only here, by a single property with no keyword
                        // before it. From state 1 the only way on is BY, or the text may simply
                        // end here.
                        pageState.addPage(properties[i]);
                        pageState.addOperator(ConditionOpKind.PROPERTY, properties[i]);
                        parseClause(1, rest, properties[i].length(), pageState);
                        matched = true;
                    }
                }
                // The DISTINCT branch sets active on the clone and moves to state 2. State 2
                // accepts only a property, so text ending right after this token becomes a
                // fragment rather than a clause.
                if (rest.startsWith(decodeString(-31485, -1657))) {
                    PageRecord pageState = page.clone();
                    pageState.setActive(true);
                    pageState.addOperator(ConditionOpKind.DISTINCT, decodeString(-31485, -1657));
                    parseClause(2, rest, decodeString(-31485, -1657).length(), pageState);
                    matched = true;
                }
                // BY is accepted straight from state 0, giving a reading with no property list
                // before it.
                if (rest.startsWith(decodeString(-31486, 584))) {
                    PageRecord pageState = page.clone();
                    pageState.addOperator(ConditionOpKind.BY, decodeString(-31486, 584));
                    parseClause(4, rest, decodeString(-31486, 584).length(), pageState);
                    matched = true;
                }
                break;
            case 1:
                // After a lone property, the only continuation is BY. Any other text makes this
                // call add a fragment.
                if (rest.startsWith(decodeString(-31486, 584))) {
                    PageRecord pageState = page.clone();
                    pageState.addOperator(ConditionOpKind.BY, decodeString(-31486, 584));
                    parseClause(4, rest, decodeString(-31486, 584).length(), pageState);
                    matched = true;
                }
                break;
            case 2:
                // Properties after DISTINCT or AND are added with addPage and lead to state 3.
                // State 3 accepts end of text, or AND, or BY.
                for (int i = 0; i < properties.length; i++) {
                    if (rest.startsWith(propertyKeys[i])) {
                        PageRecord pageState = page.clone();
                        pageState.addPage(properties[i]);
                        pageState.addOperator(ConditionOpKind.PROPERTY, properties[i]);
                        parseClause(3, rest, properties[i].length(), pageState);
                        matched = true;
                    }
                }
                break;
            case 3:
                // AND returns to state 2, so a chain of properties joined by AND is read one
                // property per round trip through states 2 and 3.
                if (rest.startsWith(decodeString(-31487, 18918))) {
                    PageRecord pageState = page.clone();
                    pageState.addOperator(ConditionOpKind.AND, decodeString(-31487, 18918));
                    parseClause(2, rest, decodeString(-31487, 18918).length(), pageState);
                    matched = true;
                }
                // BY may follow the property list directly, moving to state 4 where condition
                // properties are read.
                if (rest.startsWith(decodeString(-31486, 584))) {
                    PageRecord pageState = page.clone();
                    pageState.addOperator(ConditionOpKind.BY, decodeString(-31486, 584));
                    parseClause(4, rest, decodeString(-31486, 584).length(), pageState);
                    matched = true;
                }
                break;
            case 4:
                // In state 4 a property is stored with setPrefix rather than addPage, so the
                // properties after BY are kept apart from those recorded in states 0 and 2.
                for (int i = 0; i < properties.length; i++) {
                    if (rest.startsWith(propertyKeys[i])) {
                        PageRecord pageState = page.clone();
                        pageState.setPrefix(properties[i]);
                        pageState.addOperator(ConditionOpKind.PROPERTY, properties[i]);
                        parseClause(5, rest, properties[i].length(), pageState);
                        matched = true;
                    }
                }
                break;
            case 5:
                // A link operator right after a condition property (no comparator) returns to
                // state 4 for the next property, and setConnector records which operator was used.
                for (String operator : linkOperators) {
                    if (rest.startsWith(operator)) {
                        PageRecord pageState = page.clone();
                        pageState.setConnector(operator);
                        pageState.addOperator(ConditionOpKind.LINKOP, operator);
                        parseClause(4, rest, operator.length(), pageState);
                        matched = true;
                    }
                }
                // A comparator moves to state 6. If a string appears in both linkOperators and
                // comparators, both branches are explored.
                for (String operator : comparators) {
                    if (rest.startsWith(operator)) {
                        PageRecord pageState = page.clone();
                        pageState.setToken(operator);
                        pageState.addOperator(ConditionOpKind.COMPARATOR, operator);
                        parseClause(6, rest, operator.length(), pageState);
                        matched = true;
                    }
                }
                break;
            case 6:
                // After a comparator the only continuation is a link operator back to state 4. The
                // text may also end here, since state 6 accepts.
                for (String operator : linkOperators) {
                    if (rest.startsWith(operator)) {
                        PageRecord pageState = page.clone();
                        pageState.setConnector(operator);
                        pageState.addOperator(ConditionOpKind.LINKOP, operator);
                        parseClause(4, rest, operator.length(), pageState);
                        matched = true;
                    }
                }
                break;
        }
        // A fragment is added only at the level where nothing matched. A branch that matched here
        // but stalled deeper reports its own fragment from that deeper call, with that call's
        // state and rest.
        if (matched == false) {
            PageLink fr = new PageLink();
            fr.setPage(page);
            fr.setRest(rest);
            fr.setFlag(position);
            fragments.add(fr);
        }

    }


    /**
     * States 2 and 4 are the only ones that return false. They are entered after DISTINCT, AND, BY
     * or a link operator, and both move on only by reading a property, so text ending there leaves
     * the reading incomplete.
     */
    private boolean hasFlag(int position) {
        switch (position) {
            case 0:
            case 1:
            case 3:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds a query from table slot 4 and three fragment keys from slots 6, 7 and 5, then runs
     * one parse. The pages of the bundle are fetched, but nothing is done with them.
     */
    public static void main(String[] args) {
        String query = decodeString(-31482, -16495);
        List<String> fragmentKeys = new ArrayList<>();
        fragmentKeys.add(decodeString(-31484, -1345));
        fragmentKeys.add(decodeString(-31483, 2482));
        fragmentKeys.add(decodeString(-31481, 26055));
        // Only the query is lower-cased; the fragment keys are passed exactly as decoded.
        SqlParser parser = new SqlParser(query.toLowerCase(), fragmentKeys);
        PageBundle bundle = parser.parse();
        bundle.getPages();
    }

    /**
     * Maps index to a table slot and on the first request XORs that slot's characters with two
     * rolling byte keys derived from seed. It caches the result, so later calls ignore seed. Every
     * caller in this class uses a fixed index and seed pair, and the same slot is always paired
     * with the same seed.
     */
    private static String decodeString(int index, int seed) {
        // The index is XORed with a constant and cut to 16 bits. The indexes used here, -31486 to
        // -31481, map to slots 0 to 7, for example -31488 is 0xFFFF8500, which maps to slot 2. Any
        // other index gives a slot outside the 8-entry arrays and throws
        // ArrayIndexOutOfBoundsException.
        int slot = (index ^ 0xffff8502) & 0xffff;
        // Each slot is computed at most once. The interned String is returned on every later call
        // without reading encodedTable again.
        if (decodeCache[slot] == null) {
            char[] chars = encodedTable[slot].toCharArray();
            int shift = 0;
            // The low byte of the slot's first stored character picks a base value from this
            // table. The cases cover 0 to 254, and 255 is the only value left for the default of
            // 58. The first character is then itself XORed in the loop below, like every other
            // character.
            switch (chars[0] & 255) {
                case 0:
                    shift = 36;
                    break;
                case 1:
                    shift = 93;
                    break;
                case 2:
                    shift = 57;
                    break;
                case 3:
                    shift = 198;
                    break;
                case 4:
                    shift = 183;
                    break;
                case 5:
                    shift = 168;
                    break;
                case 6:
                    shift = 149;
                    break;
                case 7:
                    shift = 194;
                    break;
                case 8:
                    shift = 53;
                    break;
                case 9:
                    shift = 174;
                    break;
                case 10:
                    shift = 254;
                    break;
                case 11:
                    shift = 231;
                    break;
                case 12:
                    shift = 196;
                    break;
                case 13:
                    shift = 31;
                    break;
                case 14:
                    shift = 229;
                    break;
                case 15:
                    shift = 62;
                    break;
                case 16:
                    shift = 107;
                    break;
                case 17:
                    shift = 77;
                    break;
                case 18:
                    shift = 173;
                    break;
                case 19:
                    shift = 24;
                    break;
                case 20:
                    shift = 180;
                    break;
                case 21:
                    shift = 96;
                    break;
                case 22:
                    shift = 220;
                    break;
                case 23:
                    shift = 80;
                    break;
                case 24:
                    shift = 121;
                    break;
                case 25:
                    shift = 39;
                    break;
                case 26:
                    shift = 54;
                    break;
                case 27:
                    shift = 162;
                    break;
                case 28:
                    shift = 175;
                    break;
                case 29:
                    shift = 209;
                    break;
                case 30:
                    shift = 48;
                    break;
                case 31:
                    shift = 12;
                    break;
                case 32:
                    shift = 97;
                    break;
                case 33:
                    shift = 193;
                    break;
                case 34:
                    shift = 55;
                    break;
                case 35:
                    shift = 106;
                    break;
                case 36:
                    shift = 153;
                    break;
                case 37:
                    shift = 191;
                    break;
                case 38:
                    shift = 118;
                    break;
                case 39:
                    shift = 60;
                    break;
                case 40:
                    shift = 125;
                    break;
                case 41:
                    shift = 250;
                    break;
                case 42:
                    shift = 92;
                    break;
                case 43:
                    shift = 224;
                    break;
                case 44:
                    shift = 29;
                    break;
                case 45:
                    shift = 195;
                    break;
                case 46:
                    shift = 64;
                    break;
                case 47:
                    shift = 8;
                    break;
                case 48:
                    shift = 222;
                    break;
                case 49:
                    shift = 41;
                    break;
                case 50:
                    shift = 66;
                    break;
                case 51:
                    shift = 112;
                    break;
                case 52:
                    shift = 197;
                    break;
                case 53:
                    shift = 243;
                    break;
                case 54:
                    shift = 105;
                    break;
                case 55:
                    shift = 138;
                    break;
                case 56:
                    shift = 204;
                    break;
                case 57:
                    shift = 115;
                    break;
                case 58:
                    shift = 117;
                    break;
                case 59:
                    shift = 155;
                    break;
                case 60:
                    shift = 170;
                    break;
                case 61:
                    shift = 146;
                    break;
                case 62:
                    shift = 94;
                    break;
                case 63:
                    shift = 148;
                    break;
                case 64:
                    shift = 212;
                    break;
                case 65:
                    shift = 215;
                    break;
                case 66:
                    shift = 109;
                    break;
                case 67:
                    shift = 245;
                    break;
                case 68:
                    shift = 249;
                    break;
                case 69:
                    shift = 213;
                    break;
                case 70:
                    shift = 171;
                    break;
                case 71:
                    shift = 154;
                    break;
                case 72:
                    shift = 33;
                    break;
                case 73:
                    shift = 255;
                    break;
                case 74:
                    shift = 177;
                    break;
                case 75:
                    shift = 30;
                    break;
                case 76:
                    shift = 13;
                    break;
                case 77:
                    shift = 9;
                    break;
                case 78:
                    shift = 214;
                    break;
                case 79:
                    shift = 52;
                    break;
                case 80:
                    shift = 22;
                    break;
                case 81:
                    shift = 241;
                    break;
                case 82:
                    shift = 65;
                    break;
                case 83:
                    shift = 223;
                    break;
                case 84:
                    shift = 179;
                    break;
                case 85:
                    shift = 120;
                    break;
                case 86:
                    shift = 234;
                    break;
                case 87:
                    shift = 128;
                    break;
                case 88:
                    shift = 200;
                    break;
                case 89:
                    shift = 228;
                    break;
                case 90:
                    shift = 25;
                    break;
                case 91:
                    shift = 208;
                    break;
                case 92:
                    shift = 47;
                    break;
                case 93:
                    shift = 17;
                    break;
                case 94:
                    shift = 38;
                    break;
                case 95:
                    shift = 226;
                    break;
                case 96:
                    shift = 103;
                    break;
                case 97:
                    shift = 178;
                    break;
                case 98:
                    shift = 111;
                    break;
                case 99:
                    shift = 123;
                    break;
                case 100:
                    shift = 20;
                    break;
                case 101:
                    shift = 184;
                    break;
                case 102:
                    shift = 102;
                    break;
                case 103:
                    shift = 104;
                    break;
                case 104:
                    shift = 156;
                    break;
                case 105:
                    shift = 237;
                    break;
                case 106:
                    shift = 42;
                    break;
                case 107:
                    shift = 131;
                    break;
                case 108:
                    shift = 127;
                    break;
                case 109:
                    shift = 37;
                    break;
                case 110:
                    shift = 113;
                    break;
                case 111:
                    shift = 167;
                    break;
                case 112:
                    shift = 181;
                    break;
                case 113:
                    shift = 19;
                    break;
                case 114:
                    shift = 189;
                    break;
                case 115:
                    shift = 122;
                    break;
                case 116:
                    shift = 15;
                    break;
                case 117:
                    shift = 87;
                    break;
                case 118:
                    shift = 59;
                    break;
                case 119:
                    shift = 72;
                    break;
                case 120:
                    shift = 244;
                    break;
                case 121:
                    shift = 176;
                    break;
                case 122:
                    shift = 235;
                    break;
                case 123:
                    shift = 88;
                    break;
                case 124:
                    shift = 63;
                    break;
                case 125:
                    shift = 84;
                    break;
                case 126:
                    shift = 137;
                    break;
                case 127:
                    shift = 26;
                    break;
                case 128:
                    shift = 147;
                    break;
                case 129:
                    shift = 129;
                    break;
                case 130:
                    shift = 67;
                    break;
                case 131:
                    shift = 219;
                    break;
                case 132:
                    shift = 242;
                    break;
                case 133:
                    shift = 185;
                    break;
                case 134:
                    shift = 3;
                    break;
                case 135:
                    shift = 218;
                    break;
                case 136:
                    shift = 45;
                    break;
                case 137:
                    shift = 136;
                    break;
                case 138:
                    shift = 141;
                    break;
                case 139:
                    shift = 75;
                    break;
                case 140:
                    shift = 135;
                    break;
                case 141:
                    shift = 49;
                    break;
                case 142:
                    shift = 46;
                    break;
                case 143:
                    shift = 7;
                    break;
                case 144:
                    shift = 150;
                    break;
                case 145:
                    shift = 152;
                    break;
                case 146:
                    shift = 114;
                    break;
                case 147:
                    shift = 225;
                    break;
                case 148:
                    shift = 201;
                    break;
                case 149:
                    shift = 143;
                    break;
                case 150:
                    shift = 100;
                    break;
                case 151:
                    shift = 43;
                    break;
                case 152:
                    shift = 40;
                    break;
                case 153:
                    shift = 144;
                    break;
                case 154:
                    shift = 10;
                    break;
                case 155:
                    shift = 151;
                    break;
                case 156:
                    shift = 160;
                    break;
                case 157:
                    shift = 99;
                    break;
                case 158:
                    shift = 69;
                    break;
                case 159:
                    shift = 251;
                    break;
                case 160:
                    shift = 159;
                    break;
                case 161:
                    shift = 247;
                    break;
                case 162:
                    shift = 133;
                    break;
                case 163:
                    shift = 78;
                    break;
                case 164:
                    shift = 232;
                    break;
                case 165:
                    shift = 32;
                    break;
                case 166:
                    shift = 210;
                    break;
                case 167:
                    shift = 101;
                    break;
                case 168:
                    shift = 253;
                    break;
                case 169:
                    shift = 89;
                    break;
                case 170:
                    shift = 34;
                    break;
                case 171:
                    shift = 216;
                    break;
                case 172:
                    shift = 82;
                    break;
                case 173:
                    shift = 91;
                    break;
                case 174:
                    shift = 142;
                    break;
                case 175:
                    shift = 134;
                    break;
                case 176:
                    shift = 172;
                    break;
                case 177:
                    shift = 0;
                    break;
                case 178:
                    shift = 202;
                    break;
                case 179:
                    shift = 73;
                    break;
                case 180:
                    shift = 14;
                    break;
                case 181:
                    shift = 187;
                    break;
                case 182:
                    shift = 130;
                    break;
                case 183:
                    shift = 86;
                    break;
                case 184:
                    shift = 28;
                    break;
                case 185:
                    shift = 221;
                    break;
                case 186:
                    shift = 90;
                    break;
                case 187:
                    shift = 79;
                    break;
                case 188:
                    shift = 165;
                    break;
                case 189:
                    shift = 163;
                    break;
                case 190:
                    shift = 71;
                    break;
                case 191:
                    shift = 50;
                    break;
                case 192:
                    shift = 51;
                    break;
                case 193:
                    shift = 70;
                    break;
                case 194:
                    shift = 203;
                    break;
                case 195:
                    shift = 35;
                    break;
                case 196:
                    shift = 239;
                    break;
                case 197:
                    shift = 1;
                    break;
                case 198:
                    shift = 74;
                    break;
                case 199:
                    shift = 68;
                    break;
                case 200:
                    shift = 158;
                    break;
                case 201:
                    shift = 119;
                    break;
                case 202:
                    shift = 233;
                    break;
                case 203:
                    shift = 83;
                    break;
                case 204:
                    shift = 81;
                    break;
                case 205:
                    shift = 190;
                    break;
                case 206:
                    shift = 116;
                    break;
                case 207:
                    shift = 206;
                    break;
                case 208:
                    shift = 161;
                    break;
                case 209:
                    shift = 85;
                    break;
                case 210:
                    shift = 246;
                    break;
                case 211:
                    shift = 230;
                    break;
                case 212:
                    shift = 248;
                    break;
                case 213:
                    shift = 217;
                    break;
                case 214:
                    shift = 236;
                    break;
                case 215:
                    shift = 157;
                    break;
                case 216:
                    shift = 5;
                    break;
                case 217:
                    shift = 76;
                    break;
                case 218:
                    shift = 192;
                    break;
                case 219:
                    shift = 227;
                    break;
                case 220:
                    shift = 238;
                    break;
                case 221:
                    shift = 182;
                    break;
                case 222:
                    shift = 240;
                    break;
                case 223:
                    shift = 23;
                    break;
                case 224:
                    shift = 6;
                    break;
                case 225:
                    shift = 188;
                    break;
                case 226:
                    shift = 126;
                    break;
                case 227:
                    shift = 169;
                    break;
                case 228:
                    shift = 11;
                    break;
                case 229:
                    shift = 18;
                    break;
                case 230:
                    shift = 61;
                    break;
                case 231:
                    shift = 166;
                    break;
                case 232:
                    shift = 199;
                    break;
                case 233:
                    shift = 145;
                    break;
                case 234:
                    shift = 95;
                    break;
                case 235:
                    shift = 108;
                    break;
                case 236:
                    shift = 21;
                    break;
                case 237:
                    shift = 110;
                    break;
                case 238:
                    shift = 252;
                    break;
                case 239:
                    shift = 27;
                    break;
                case 240:
                    shift = 207;
                    break;
                case 241:
                    shift = 2;
                    break;
                case 242:
                    shift = 124;
                    break;
                case 243:
                    shift = 164;
                    break;
                case 244:
                    shift = 186;
                    break;
                case 245:
                    shift = 44;
                    break;
                case 246:
                    shift = 139;
                    break;
                case 247:
                    shift = 132;
                    break;
                case 248:
                    shift = 16;
                    break;
                case 249:
                    shift = 211;
                    break;
                case 250:
                    shift = 98;
                    break;
                case 251:
                    shift = 140;
                    break;
                case 252:
                    shift = 205;
                    break;
                case 253:
                    shift = 56;
                    break;
                case 254:
                    shift = 4;
                    break;
                default:
                    shift = 58;
                    break;
            }
            // base is subtracted from both seed bytes. Adding 256 when the result is negative
            // keeps each key in 0..255.
            int base = shift;
            int pos = 0;
            // The even-position key starts from the low byte of seed. For seed -16495 (0xFFFFBF91)
            // that byte is 0x91, which is 145.
            int lowByte = (seed) & 255;
            int evenKey = lowByte - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key starts from bits 8 to 15 of seed. For seed -16495, 65535 & seed
            // is 0xBF91, and shifting right by 8 gives 191.
            int oddKey = (((65535 & seed)) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate keys that advance independently, so each
            // character's key depends only on earlier characters of the same parity.
            while (pos < chars.length) {
                if ((pos % 2) == 0) {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    // The key is rotated right by 3 within 8 bits and then XORed with the
                    // character just produced, then masked to a byte. For example, key 0x01
                    // rotates to 0x20, and that is XORed with the output character. A wrong byte
                    // anywhere therefore changes every later same-parity character.
                    evenKey = (((evenKey >>> 3) | (evenKey << 5)) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    oddKey = (((oddKey >>> 3) | (oddKey << 5)) ^ chars[pos]) & 0xff;
                }
                pos++;
            }
            // Interning gives every caller the same String instance for a slot.
            decodeCache[slot] = new String(chars).intern();
        }
        return decodeCache[slot];
    }

    /**
     * Stored strings, one per slot, filled once by the static initializer and only read
     * afterwards.
     */
    private static final String[] encodedTable;

    /**
     * Lazily filled results of decodeString, one entry per encodedTable slot. A null entry means
     * the slot has not been requested yet.
     */
    private static final String[] decodeCache;

    // Unpacks the string table read by decodeString.
    static {
        // Eight entries, matching the slot range 0 to 7 that decodeString computes. Both blocks
        // together must yield at most eight parts, or count overruns the array.
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first part of each block has a fixed length of 2. The length of every later part is
        // read from the character that follows the previous part.
        char partLength = 2;
        // pos starts at -1 so that the increment at the top of the loop lands on 0 for the first
        // part. After that, the same increment steps over each length character.
        int pos = -1;
        // The first block is XORed with base key 49 and the second with 30. Each character is also
        // XORed with a position mask.
        int key = 49;
        boolean secondBlock = false;
        while (true) {
            // Reset to -1 for a block's first part, otherwise pointing at the length character
            // just read. After this increment pos is the first character of the part.
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters within a part and restarts at index 0
                // for each new part. For example, characters 0 and 7 of a part both use 64.
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                // key ^ mask is fixed for a given block and position. For example, in the first
                // block, character 1 of any part is XORed with 49 ^ 73, which is 120.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Parts are stored in the order they are read, so a part's position across both blocks
            // is its slot number in encodedTable.
            decoded[count++] = new String(chars).intern();
            // pos moves to the character after the part. If that is still inside the block, it
            // holds the next part's length and the loop goes on.
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            // The first time a block runs out, the state is reset below for the second block. The
            // second time, the loop ends.
            if (secondBlock) {
                break;
            }
            // The second block starts with the same fixed length of 2 and the same pos of -1,
            // differing only in its text and its key.
            packed = "";
            packedLength = "".length();
            partLength = 2;
            pos = -1;
            key = 30;
            secondBlock = true;
        }
        // Assigned only after both blocks are processed, so decodeString never sees a partly
        // filled table.
        encodedTable = decoded;
        // This is a fresh, all-null array of the same size, so every slot is decoded on first use.
        decodeCache = new String[8];
    }
}
