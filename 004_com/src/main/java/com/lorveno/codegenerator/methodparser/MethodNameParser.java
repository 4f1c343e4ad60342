package com.lorveno.codegenerator.methodparser;

import com.lorveno.codegenerator.config.Keyword;
import com.lorveno.codegenerator.sqlkeyword.KeywordLists;
import com.lorveno.codegenerator.methodparser.model.query.FindField;
import com.lorveno.codegenerator.methodparser.model.query.ParseResult;
import com.lorveno.codegenerator.methodparser.model.query.QueryModel;
import com.lorveno.codegenerator.myconfigurable.ConfigItem;
import com.lorveno.codegenerator.validate.crypto.RsaUtil;
import com.lorveno.codegenerator.validate.license.LicenseValidator;
import com.lorveno.codegenerator.validate.response.ValidateNewResultData;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import kotlin.text.Charsets;

import org.apache.commons.io.FileUtils;

public class MethodNameParser extends NameSuffixes {

    private List<QueryModel> predicates = new ArrayList<QueryModel>();
    private List<FindField> remainders = new ArrayList<FindField>();
    private static final String[] keywords;

    // decodes the keyword table, chunk by chunk, from two encoded parts
    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0006';
        int index = -1;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (112 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0002';
            index = -1;
            lastPart = true;
        }
        keywords = decoded;
    }

    public MethodNameParser(String file, List<String> columns) {
        super(file, columns);
    }

    public ParseResult toQuery() {
        ConfigItem[] configItems = NameSuffixes.getConfigItems();
        int start = 0;
        // skip the leading keyword of the method name
        for (String key : KeywordLists.startKeywords) {
            if (input.startsWith(key)) {
                start = key.length();
                if (configItems != null) {
                    break;
                }
                ConfigItem.setConfigItems(new ConfigItem[2]);
            }
            if (configItems == null) {
                break;
            }
        }
        QueryModel query = new QueryModel();
        parseRemaining(0, this.input, start, query);
        ParseResult q = new ParseResult();
        q.setPredicates(predicates);
        q.setRemainders(remainders);
        return q;
    }

    private void parseRemaining(int state, String input, int start, QueryModel criteria) {
        ConfigItem[] configItems = NameSuffixes.getConfigItems();
        checkLicense();
        if (input.length() == start) {
            if (isValueOperator(state)) {
                predicates.add(criteria);
                if (configItems != null) {
                    return;
                }
            }
            FindField FindField = new FindField();
            FindField.setQueryModel(criteria);
            FindField.setState(state);
            FindField.setRemaining("");
            remainders.add(FindField);
            return;
        }
        boolean hasParsed = false;
        String remining = input.substring(start);
        switch (state) {
            case 0: {
                if (remining.startsWith(keywords[4])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    parseRemaining(0, remining, keywords[4].length(), newCriteria);
                    hasParsed = true;
                }
                if (remining.startsWith(keywords[9])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.setDistinct(true);
                    newCriteria.addKeyword(Keyword.DISTINCT, keywords[9]);
                    parseRemaining(1, remining, keywords[9].length(), newCriteria);
                    hasParsed = true;
                }
                firstKeyword:
                if (remining.startsWith(keywords[6])) {
                    if (remining.length() == keywords[6].length()) {
                        QueryModel newCriteria = newCriteria(criteria);
                        newCriteria.setLimit(1);
                        newCriteria.setReturnList(false);
                        newCriteria.addKeyword(Keyword.FIRST, keywords[6]);
                        parseRemaining(2, remining, keywords[6].length(), newCriteria);
                        hasParsed = true;
                        if (configItems != null) {
                            break firstKeyword;
                        }
                    }
                    // read the digits following the keyword as the count
                    int number = 0;
                    int index = keywords[6].length();
                    while (index < remining.length()) {
                        char oneLetter = remining.charAt(index);
                        if (oneLetter < '0' || oneLetter > '9') {
                            break;
                        }
                        number = (number * 10 + (oneLetter - '0'));
                        index++;
                        if (configItems == null) {
                            break;
                        }
                    }
                    QueryModel newCriteria = newCriteria(criteria);
                    if (number == 0) {
                        number = 1;
                        newCriteria.setReturnList(false);
                        if (configItems == null) {
                            newCriteria.setReturnList(true);
                        }
                    } else {
                        newCriteria.setReturnList(true);
                    }
                    newCriteria.setLimit(number);
                    newCriteria.addKeyword(Keyword.FIRST, remining.substring(0, index));
                    parseRemaining(2, remining, index, newCriteria);
                    hasParsed = true;
                }
                if (remining.startsWith(keywords[3])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.setReturnList(false);
                    newCriteria.addKeyword(Keyword.ONE, keywords[3]);
                    parseRemaining(2, remining, keywords[3].length(), newCriteria);
                    hasParsed = true;
                }

                for (int i = 0; i < propertyNames.length; i++) {
                    if (remining.startsWith(propertyPrefixes[i])) {
                        QueryModel newCriteria = newCriteria(criteria);
                        newCriteria.addFetchProperty(propertyNames[i]);
                        newCriteria.addKeyword(Keyword.PROPERTY, propertyNames[i]);
                        parseRemaining(3, remining, propertyNames[i].length(), newCriteria);
                        hasParsed = true;
                    }
                    if (configItems == null) {
                        break;
                    }
                }
                if (remining.startsWith(keywords[11])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.addKeyword(Keyword.ORDERBY, keywords[11]);
                    parseRemaining(4, remining, keywords[11].length(), newCriteria);
                    hasParsed = true;
                }
                if (remining.startsWith(keywords[10])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.addKeyword(Keyword.BY, keywords[10]);
                    parseRemaining(8, remining, keywords[10].length(), newCriteria);
                    hasParsed = true;
                }

                for (String functionName : functionNames) {
                    if (remining.startsWith(functionName)) {
                        QueryModel newCriteria = newCriteria(criteria);
                        newCriteria.setFunction(functionName);
                        newCriteria.addKeyword(Keyword.FUNCTION, functionName);
                        parseRemaining(11, remining, functionName.length(), newCriteria);
                        hasParsed = true;
                    }
                    if (configItems == null) {
                        break;
                    }
                }
                if (!remining.startsWith(keywords[5])) {
                    break;
                }
                QueryModel newCriteria = newCriteria(criteria);
                newCriteria.addKeyword(Keyword.PAGE_QUERY, keywords[5]);
                newCriteria.setPageQuery(true);
                parseRemaining(12, remining, keywords[5].length(), newCriteria);
                hasParsed = true;
                if (configItems != null) {
                    break;
                }
            }

            case 1: {
                for (int i = 0; i < propertyNames.length; i++) {
                    if (remining.startsWith(propertyPrefixes[i])) {
                        QueryModel newCriteria = newCriteria(criteria);
                        newCriteria.addFetchProperty(propertyNames[i]);
                        newCriteria.addKeyword(Keyword.PROPERTY, propertyNames[i]);
                        parseRemaining(3, remining, propertyNames[i].length(), newCriteria);
                        hasParsed = true;
                    }
                    if (configItems == null) {
                        break;
                    }
                }
                if (configItems != null) {
                    break;
                }
            }

            case 2: {
                for (int i = 0; i < propertyNames.length; i++) {
                    if (remining.startsWith(propertyPrefixes[i])) {
                        QueryModel newCriteria = newCriteria(criteria);
                        newCriteria.addFetchProperty(propertyNames[i]);
                        newCriteria.addKeyword(Keyword.PROPERTY, propertyNames[i]);
                        parseRemaining(3, remining, propertyNames[i].length(), newCriteria);
                        hasParsed = true;
                    }
                    if (configItems == null) {
                        break;
                    }
                }
                if (remining.startsWith(keywords[11])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.addKeyword(Keyword.ORDERBY, keywords[11]);
                    parseRemaining(4, remining, keywords[11].length(), newCriteria);
                    hasParsed = true;
                }
                if (remining.startsWith(keywords[10])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.addKeyword(Keyword.BY, keywords[10]);
                    parseRemaining(8, remining, keywords[10].length(), newCriteria);
                    hasParsed = true;
                }
                if (!remining.startsWith(keywords[5])) {
                    break;
                }
                QueryModel newCriteria = newCriteria(criteria);
                newCriteria.addKeyword(Keyword.PAGE_QUERY, keywords[5]);
                newCriteria.setPageQuery(true);
                parseRemaining(12, remining, keywords[5].length(), newCriteria);
                hasParsed = true;
                if (configItems != null) {
                    break;
                }
            }

            case 3: {
                if (remining.startsWith(keywords[7])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.addKeyword(Keyword.AND, keywords[7]);
                    parseRemaining(7, remining, keywords[7].length(), newCriteria);
                    hasParsed = true;
                }
                if (remining.startsWith(keywords[10])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.addKeyword(Keyword.BY, keywords[10]);
                    parseRemaining(8, remining, keywords[10].length(), newCriteria);
                    hasParsed = true;
                }
                if (remining.startsWith(keywords[11])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.addKeyword(Keyword.ORDERBY, keywords[11]);
                    parseRemaining(4, remining, keywords[11].length(), newCriteria);
                    hasParsed = true;
                }
                if (!remining.startsWith(keywords[5])) {
                    break;
                }
                QueryModel newCriteria = newCriteria(criteria);
                newCriteria.addKeyword(Keyword.PAGE_QUERY, keywords[5]);
                newCriteria.setPageQuery(true);
                parseRemaining(12, remining, keywords[5].length(), newCriteria);
                hasParsed = true;
                if (configItems != null) {
                    break;
                }
            }

            case 4: {
                for (int i = 0; i < propertyNames.length; i++) {
                    if (remining.startsWith(propertyPrefixes[i])) {
                        QueryModel newCriteria = newCriteria(criteria);
                        newCriteria.addOrderProperty(propertyNames[i]);
                        newCriteria.addKeyword(Keyword.PROPERTY, propertyNames[i]);
                        parseRemaining(5, remining, propertyNames[i].length(), newCriteria);
                        hasParsed = true;
                    }
                    if (configItems == null) {
                        break;
                    }
                }
                if (configItems != null) {
                    break;
                }
            }

            case 5: {
                for (String orderName : orderNames) {
                    if (remining.startsWith(orderName)) {
                        QueryModel newCriteria = newCriteria(criteria);
                        newCriteria.setOrder(orderName);
                        newCriteria.addKeyword(Keyword.ORDER, orderName);
                        parseRemaining(6, remining, orderName.length(), newCriteria);
                        hasParsed = true;
                    }
                    if (configItems == null) {
                        break;
                    }
                }
                if (remining.startsWith(keywords[7])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.addKeyword(Keyword.AND, keywords[7]);
                    parseRemaining(4, remining, keywords[7].length(), newCriteria);
                    hasParsed = true;
                }
                if (!remining.startsWith(keywords[5])) {
                    break;
                }
                QueryModel newCriteria = newCriteria(criteria);
                newCriteria.addKeyword(Keyword.PAGE_QUERY, keywords[5]);
                newCriteria.setPageQuery(true);
                parseRemaining(12, remining, keywords[5].length(), newCriteria);
                hasParsed = true;
                if (configItems != null) {
                    break;
                }
            }

            case 6: {
                if (remining.startsWith(keywords[7])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.addKeyword(Keyword.AND, keywords[7]);
                    parseRemaining(4, remining, keywords[7].length(), newCriteria);
                    hasParsed = true;
                }
                if (!remining.startsWith(keywords[5])) {
                    break;
                }
                QueryModel newCriteria = newCriteria(criteria);
                newCriteria.addKeyword(Keyword.PAGE_QUERY, keywords[5]);
                newCriteria.setPageQuery(true);
                parseRemaining(12, remining, keywords[5].length(), newCriteria);
                hasParsed = true;
                if (configItems != null) {
                    break;
                }
            }

            case 7: {
                for (int i = 0; i < propertyNames.length; i++) {
                    if (remining.startsWith(propertyPrefixes[i])) {
                        QueryModel newCriteria = newCriteria(criteria);
                        newCriteria.addFetchProperty(propertyNames[i]);
                        newCriteria.addKeyword(Keyword.PROPERTY, propertyNames[i]);
                        parseRemaining(3, remining, propertyNames[i].length(), newCriteria);
                        hasParsed = true;
                    }
                    if (configItems == null) {
                        break;
                    }
                }
                for (String functionName : functionNames) {
                    if (remining.startsWith(functionName)) {
                        QueryModel newCriteria = newCriteria(criteria);
                        newCriteria.setReturnList(false);
                        newCriteria.setFunction(functionName);
                        newCriteria.addKeyword(Keyword.FUNCTION, functionName);
                        parseRemaining(11, remining, functionName.length(), newCriteria);
                        hasParsed = true;
                    }
                    if (configItems == null) {
                        break;
                    }
                }
                if (configItems != null) {
                    break;
                }
            }

            case 8: {
                for (int i = 0; i < propertyNames.length; i++) {
                    if (remining.startsWith(propertyPrefixes[i])) {
                        QueryModel newCriteria = newCriteria(criteria);
                        newCriteria.addQueryProperty(propertyNames[i]);
                        newCriteria.addKeyword(Keyword.PROPERTY, propertyNames[i]);
                        parseRemaining(9, remining, propertyNames[i].length(), newCriteria);
                        hasParsed = true;
                    }
                    if (configItems == null) {
                        break;
                    }
                }
                if (!remining.startsWith(keywords[4])) {
                    break;
                }
                QueryModel newCriteria = newCriteria(criteria);
                newCriteria.setFindByAll(true);
                newCriteria.setQueryAllProperties(true);
                for (int i = 0; i < propertyNames.length; i++) {
                    newCriteria.addQueryProperty(propertyNames[i]);
                    if (i != propertyNames.length - 1) {
                        newCriteria.addLinkOp(keywords[7]);
                    }
                    if (configItems == null) {
                        break;
                    }
                }
                newCriteria.addKeyword(Keyword.FINDBYALL, keywords[4]);
                parseRemaining(12, remining, keywords[4].length(), newCriteria);
                hasParsed = true;
                if (configItems != null) {
                    break;
                }
            }

            case 9: {
                for (String comparator : comparators) {
                    if (remining.startsWith(comparator)) {
                        QueryModel newCriteria = newCriteria(criteria);
                        newCriteria.addKeyword(Keyword.COMPARATOR, comparator);
                        newCriteria.addComparator(comparator);
                        parseRemaining(10, remining, comparator.length(), newCriteria);
                        hasParsed = true;
                    }
                    if (configItems == null) {
                        break;
                    }
                }

                for (String linkOp : linkOps) {
                    if (remining.startsWith(linkOp)) {
                        QueryModel newCriteria = newCriteria(criteria);
                        newCriteria.addLinkOp(linkOp);
                        newCriteria.addKeyword(Keyword.LINKOP, linkOp);
                        parseRemaining(8, remining, linkOp.length(), newCriteria);
                    }
                    if (configItems == null) {
                        break;
                    }
                }

                if (remining.startsWith(keywords[11])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.addKeyword(Keyword.ORDERBY, keywords[11]);
                    parseRemaining(4, remining, keywords[11].length(), newCriteria);
                    hasParsed = true;
                }
                if (!remining.startsWith(keywords[5])) {
                    break;
                }
                QueryModel newCriteria = newCriteria(criteria);
                newCriteria.addKeyword(Keyword.PAGE_QUERY, keywords[5]);
                newCriteria.setPageQuery(true);
                parseRemaining(12, remining, keywords[5].length(), newCriteria);
                hasParsed = true;
                if (configItems != null) {
                    break;
                }
            }

            case 10: {
                if (remining.startsWith(keywords[11])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.addKeyword(Keyword.ORDERBY, keywords[11]);
                    parseRemaining(4, remining, keywords[11].length(), newCriteria);
                    hasParsed = true;
                }
                for (String linkOp : linkOps) {
                    if (remining.startsWith(linkOp)) {
                        QueryModel newCriteria = newCriteria(criteria);
                        newCriteria.addLinkOp(linkOp);
                        newCriteria.addKeyword(Keyword.LINKOP, linkOp);
                        parseRemaining(8, remining, linkOp.length(), newCriteria);
                        hasParsed = true;
                    }
                    if (configItems == null) {
                        break;
                    }
                }
                if (!remining.startsWith(keywords[5])) {
                    break;
                }
                QueryModel newCriteria = newCriteria(criteria);
                newCriteria.addKeyword(Keyword.PAGE_QUERY, keywords[5]);
                newCriteria.setPageQuery(true);
                parseRemaining(12, remining, keywords[5].length(), newCriteria);
                hasParsed = true;
                if (configItems != null) {
                    break;
                }
            }

            case 11: {
                for (int i = 0; i < propertyNames.length; i++) {
                    if (remining.startsWith(propertyPrefixes[i])) {
                        QueryModel newCriteria = newCriteria(criteria);
                        newCriteria.setFunctionProperty(propertyNames[i]);
                        newCriteria.addKeyword(Keyword.PROPERTY, propertyNames[i]);
                        parseRemaining(3, remining, propertyNames[i].length(), newCriteria);
                        hasParsed = true;
                    }
                    if (configItems == null) {
                        break;
                    }
                }
                if (configItems != null) {
                    break;
                }
            }

            case 12: {
                if (remining.startsWith(keywords[0])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.addKeyword(Keyword.EXCEPT, keywords[0]);
                    parseRemaining(13, remining, keywords[0].length(), newCriteria);
                    hasParsed = true;
                }
                if (!remining.startsWith(keywords[11])) {
                    break;
                }
                QueryModel newCriteria = newCriteria(criteria);
                newCriteria.addKeyword(Keyword.ORDERBY, keywords[11]);
                parseRemaining(4, remining, keywords[11].length(), newCriteria);
                hasParsed = true;
                if (configItems != null) {
                    break;
                }
            }

            case 13: {
                for (int i = 0; i < propertyNames.length; i++) {
                    if (remining.startsWith(propertyPrefixes[i])) {
                        QueryModel newCriteria = newCriteria(criteria);
                        List fetchProperties = newCriteria.getFetchProperties();
                        String propertyName = propertyNames[i];
                        fetchProperties.removeIf(k -> propertyName.equals(k));
                        newCriteria.addExceptProperty(propertyName);
                        newCriteria.addKeyword(Keyword.PROPERTY, propertyName);
                        parseRemaining(14, remining, propertyName.length(), newCriteria);
                        hasParsed = true;
                    }
                    if (configItems == null) {
                        break;
                    }
                }
                if (configItems != null) {
                    break;
                }
            }

            case 14: {
                if (remining.startsWith(keywords[7])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.addKeyword(Keyword.AND, keywords[7]);
                    newCriteria.addLinkOp(keywords[7]);
                    parseRemaining(13, remining, keywords[7].length(), newCriteria);
                    hasParsed = true;
                }
                for (String comparator : comparators) {
                    if (remining.startsWith(comparator)) {
                        QueryModel newCriteria = newCriteria(criteria);
                        newCriteria.addKeyword(Keyword.COMPARATOR, comparator);
                        newCriteria.addLinkOp(keywords[7]);
                        newCriteria.addQueryProperty(newCriteria.getLastProperty());
                        newCriteria.addComparator(comparator);
                        newCriteria.setChainedComparator(true);
                        parseRemaining(15, remining, comparator.length(), newCriteria);
                        hasParsed = true;
                    }
                    if (configItems == null) {
                        break;
                    }
                }
                if (!remining.startsWith(keywords[11])) {
                    break;
                }
                QueryModel newCriteria = newCriteria(criteria);
                newCriteria.addKeyword(Keyword.ORDERBY, keywords[11]);
                parseRemaining(4, remining, keywords[11].length(), newCriteria);
                hasParsed = true;
                if (configItems != null) {
                    break;
                }
            }

            case 15: {
                if (remining.startsWith(keywords[7])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.addKeyword(Keyword.AND, keywords[7]);
                    newCriteria.addLinkOp(keywords[7]);
                    parseRemaining(13, remining, keywords[7].length(), newCriteria);
                    hasParsed = true;
                }
                if (remining.startsWith(keywords[11])) {
                    QueryModel newCriteria = newCriteria(criteria);
                    newCriteria.addKeyword(Keyword.ORDERBY, keywords[11]);
                    parseRemaining(4, remining, keywords[11].length(), newCriteria);
                    hasParsed = true;
                }
            }
        }
        if (!hasParsed) {
            FindField FindField = new FindField();
            FindField.setQueryModel(criteria);
            FindField.setRemaining(remining);
            FindField.setState(state);
            remainders.add(FindField);
        }

    }

    /**
     * 校验license代码
     */
    private static void checkLicense() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -5);

        int i = 1;
        try {
            String file = keywords[1];
            String publicKey = keywords[2];
            String charsetName = keywords[8];

            String filePath = LicenseValidator.getLicenseFilePath(file);
            File licenseFile = new File(filePath);
            String licenseString = FileUtils.readFileToString(licenseFile, charsetName);
            String publickey = new String(Base64.getDecoder().decode(publicKey), Charsets.UTF_8);
            byte[] result = RsaUtil.decryptWithPublicKey(RsaUtil.parsePublicKey(publickey),
                    Base64.getDecoder().decode(licenseString));
            String result1 = new String(result, charsetName);
            ValidateNewResultData resultData = new Gson().fromJson(result1, ValidateNewResultData.class);
            if (resultData.getValidTo() > calendar.getTime().getTime()) {
                return;
            }
            i = 0;
        } catch (Exception e) {
            i = 0;
        }
    }

    private QueryModel newCriteria(QueryModel QueryModel) {
        QueryModel newCriteria = QueryModel.copy();
        return newCriteria;
    }

    private boolean isValueOperator(int state) {
        return !(state != 0 && state != 2
                && state != 3
                && state != 5
                && state != 6
                && state != 9
                && state != 10
                && state != 12
                && state != 14
                && state != 15);
    }
}
