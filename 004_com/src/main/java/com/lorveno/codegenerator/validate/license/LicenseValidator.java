package com.lorveno.codegenerator.validate.license;

import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.validate.BaseValidator;
import com.lorveno.codegenerator.validate.HttpClientProvider;
import com.lorveno.codegenerator.validate.RawLogSender;
import com.lorveno.codegenerator.validate.crypto.LicenseKeyGenerator;
import com.lorveno.codegenerator.validate.result.CodeGenSettings;
import com.lorveno.codegenerator.validate.result.KeyActivation;
import com.lorveno.codegenerator.validate.result.ValidationResult;
import com.lorveno.codegenerator.validate.response.CheckUserKeyResponse;
import com.lorveno.codegenerator.validation.response.ErrorStatusResponse;
import com.lorveno.codegenerator.validate.response.ValidateNewResultData;
import com.lorveno.codegenerator.validate.sendToSeverRequest.RawLogRequest;
import com.lorveno.codegenerator.validate.sendToSeverRequest.UnLockRequest;
import com.google.gson.Gson;
import com.intellij.openapi.application.ApplicationManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.jetbrains.annotations.NotNull;

public class LicenseValidator extends BaseValidator {

    public static void setCache(int[] cache) {
        LicenseValidator.cache = cache;
    }

    public static int[] getCache() {
        return LicenseValidator.cache;
    }

    private static int[] cache;

    private static final String[] strings;

    public static LicenseValidator instance;

    public static final Gson GSON;
    public static final MediaType jsonMediaType;

    private static SimpleDateFormat dateFormat;

    static {
        setCache(null);
        strings = decodeStrings();
        instance = new LicenseValidator(null);
        GSON = new Gson();
        jsonMediaType = MediaType.parse(strings[18]);
        dateFormat = new SimpleDateFormat(strings[0]);
    }

    /**
     * Decodes the string table: each block holds chunks prefixed by their length,
     * every char XOR-ed with the block key and a key depending on its position.
     */
    private static String[] decodeStrings() {
        String[] decoded = new String[35];
        int count = decodeBlock("", '\n', 125, decoded, 0);
        decodeBlock("", '\u0007', 13, decoded, count);
        return decoded;
    }

    private static int decodeBlock(String block, int chunkLength, int blockKey, String[] target, int index) {
        int length = block.length();
        int position = -1;
        while (true) {
            position++;
            char[] chars = block.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (blockKey ^ positionKey(j)));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return index;
            }
            chunkLength = block.charAt(position);
        }
    }

    private static int positionKey(int position) {
        switch (position % 7) {
            case 0:
                return 117;
            case 1:
                return 118;
            case 2:
                return 112;
            case 3:
                return 42;
            case 4:
                return 55;
            case 5:
                return 51;
            default:
                return 127;
        }
    }

    private static <T extends Exception> T wrapException(T exceptionInstance) {
        return exceptionInstance;
    }

    public static String getStackTraceText(Exception e) {
        String exceptionText = ExceptionUtils.getFullStackTrace(e);
        if (exceptionText.length() > 2501) {
            exceptionText = exceptionText.substring(0, 2500);
        }
        return exceptionText.replaceAll(strings[25], "");
    }

    public LicenseValidator(BaseValidator nextValidator) {
        super(nextValidator);
    }

    private KeyProvider keyProvider = new DefaultKeyProvider(this);
    private MacChecker macChecker = new DefaultMacChecker(this);

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    private String url = strings[3];

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMacChecker(MacChecker macChecker) {
        this.macChecker = macChecker;
    }

    @Override
    public void checkLicense(ValidateRequest request) {
        File file = new File(getLicenseFilePath(request.getUserPluginName()));
        if (file.exists()) {
            try {
                file.delete();
            } catch (IllegalArgumentException e) {
                throw wrapException(e);
            }
        }

        try {
            if (saveIfValid(request)) {
                applyValidity(true, request);
                return;
            }
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
        applyValidity(false, request);
    }

    public static String getLicenseFilePath(@NotNull String userPluginName) {
        return System.getProperty(strings[6]) + strings[14] + userPluginName + strings[15];
    }

    private void applyValidity(boolean b, ValidateRequest request) {
        request.setValid(b);
        super.checkLicense(request);
    }

    private boolean saveIfValid(ValidateRequest request) {
        request.setErrorMsg("");
        CheckUserKeyResponse result = checkUserKey(request);
        request.setErrorMsg(result.getErrorMsg());
        if (result.getValid()) {
            File localLicenseFile = new File(getLicenseFilePath(request.getUserPluginName()));
            localLicenseFile.getParentFile().mkdirs();
            try {
                localLicenseFile.createNewFile();
                FileUtils.write(localLicenseFile, "" + result.getEncrptString(), strings[5]);
                return true;
            } catch (Exception e) {
                request.setErrorMsg(getStackTraceText(e));
                return false;
            }
        }
        return false;
    }

    public CheckUserKeyResponse checkUserKey(ValidateRequest request) {
        CheckUserKeyResponse result = new CheckUserKeyResponse();
        try {
            result.setValid(false);
            if (StringUtils.isEmpty(request.getKey())) {
                return result;
            }
        } catch (Exception e) {
            throw e;
        }
        try {
            String encrptString = keyProvider.requestEncryptedKey(request);
            ValidateNewResultData newResultData = LicenseKeyGenerator.createLicense(encrptString);
            try {
                result.setValid(newResultData.getValid());
                result.setEncrptString(encrptString);
                if (!newResultData.getValid()) {
                    result.setValid(false);
                    result.setErrorMsg(strings[23]);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            try {
                if (newResultData.getValid()) {
                    if (newResultData.getValidTo().compareTo(new Date().getTime()) < 0) {
                        result.setValid(false);
                        result.setErrorMsg(strings[34]);
                    }
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        } catch (Exception e) {
            result.setErrorMsg(strings[27] + getStackTraceText(e));
        }
        return result;
    }

    @Override
    public void loadLicenseText(CodeGenSettings settings) {
        int[] flags = getCache();
        assert settings.getUserMac() != null: strings[32];
        settings.setValid(false);
        File localLicenseFile = new File(getLicenseFilePath(settings.getUserPluginName()));
        String licenseText = "";
        if (localLicenseFile.exists()) {
            try {
                licenseText = FileUtils.readFileToString(localLicenseFile, strings[5]);
                if (StringUtils.isBlank(licenseText)) {
                    settings.setValid(false);
                    return;
                }
                ValidateNewResultData result = LicenseKeyGenerator.createLicense(licenseText);
                assert result != null: strings[10];
                assert result.getUserMac() != null: strings[12];
                assert result.getValidTo() != null: strings[7];
                if (result.getValidTo() == null) {
                    localLicenseFile.delete();
                    return;
                }
                try {
                    if (!(result.getValid() && result.getValidTo() >= new Date().getTime())) {
                        localLicenseFile.delete();
                        if (flags == null) {
                            return;
                        }
                    }
                    if (isUserMacAllowed(result.getUserMac(), settings.getUserMac())) {
                        settings.setValid(true);
                        settings.setValidTo(Date.from(Instant.ofEpochMilli(result.getValidTo())));
                        if (flags == null) {
                            return;
                        }
                    }
                    localLicenseFile.delete();
                    logMacMismatch(settings.getUserMac(), result);
                    settings.setValid(false);
                    return;
                } catch (Exception e) {
                    throw wrapException(e);
                }
            } catch (Exception e) {
                try {
                    if (ApplicationManager.getApplication().isUnitTestMode()) {
                        e.printStackTrace();
                    }
                } catch (Exception e1) {
                    throw e1;
                }
                logError(e, licenseText);
                settings.setValid(false);
                ApplicationManager.getApplication().invokeLater(new InvalidLicenseNotifier(this));
            }
        }
    }

    private boolean isUserMacAllowed(String currentMac, String userConfigedMac) {

        assert currentMac != null: strings[1];
        assert userConfigedMac != null: strings[2];

        if (currentMac.equals(userConfigedMac)) {
            return true;
        }
        Profile profile = SettingsProvider.getProfile();
        Set<String> userMacSet = profile.getUserMacSet();
        {
            if (userMacSet.contains(userConfigedMac)) {
                return true;
            }
        }
        profile.getUserMacSet().add(userConfigedMac);
        ErrorStatusResponse errorMacResponse = macChecker.checkMac(currentMac, userConfigedMac);
        assert errorMacResponse != null: strings[16];
        if (errorMacResponse.getShouldStopUser()) {
            return false;
        }
        return true;
    }

    private void logError(Exception e, String text) {
        RawLogRequest r = new RawLogRequest();
        r.setErrorMsg("" + ExceptionUtils.getFullStackTrace(e));
        r.setUserMsg(strings[31] + text);
        RawLogSender.send(r);
    }

    private void logMacMismatch(String currentUserMac, ValidateNewResultData newResultData) {
        RawLogRequest logRequest = new RawLogRequest();
        logRequest.setErrorMsg("" + strings[19] + newResultData.getUserMac() + strings[29] + currentUserMac + strings[13] + newResultData.getPaidKey());
        logRequest.setUserMsg(strings[8]);
        RawLogSender.send(logRequest);
    }

    @Override
    public void unlock(ValidationResult request) {
        try {
            doUnlock(request);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void doUnlock(ValidationResult request) throws Exception {
        OkHttpClient okHttpClient = HttpClientProvider.getClient(request.getStatus());
        UnLockRequest r = new UnLockRequest();
        r.setPaidKey(request.getUserPluginId());
        r.setUserPluginName(request.getUserPluginName());
        RequestBody body = RequestBody.create(jsonMediaType, GSON.toJson(r));
        okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(strings[30]).post(body).build();
        String returnMsg;
        Response response = okHttpClient.newCall(httpRequest).execute();
        returnMsg = response.body().string();
        if (!returnMsg.equals(strings[33])) {
            request.setErrorTitle(strings[9]);
            request.setErrorMsg(returnMsg);
            return;
        }
        if (response != null & response.body() != null) {
            response.body().close();
        }
        File file;
        try {
            file = new File(getLicenseFilePath(request.getUserPluginName()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        boolean deleteResult = false;
        if (file.exists()) {
            try {
                deleteResult = file.delete();
            } catch (Exception e) {
                request.setErrorTitle(strings[20]);
                request.setErrorTitle(strings[24] + getStackTraceText(e));
                return;
            }
        }

        if (!deleteResult) {
            request.setErrorTitle(strings[20]);
            request.setErrorTitle(strings[26]);
            return;
        }

        body = RequestBody.create(jsonMediaType, GSON.toJson(r));
        httpRequest = new okhttp3.Request.Builder().url(strings[11]).post(body).build();

        String removeMacResponse;
        response = okHttpClient.newCall(httpRequest).execute();

        removeMacResponse = response.body().string();

        if (response != null && response.body() != null) {
            response.body().close();
        }
        if (removeMacResponse.equals(strings[33])) {
            request.setSuccess(true);
        } else {
            request.setErrorTitle(strings[17]);
            request.setErrorMsg(removeMacResponse);
        }
    }

    @Override
    public void activate(KeyActivation activation) {
        String key = activation.getKey();
        activation.setValid(false);
        try {
            ValidateNewResultData newResultData = LicenseKeyGenerator.createLicense(key);
            for (; ; ) {
                if (!newResultData.getUserMac().equals(activation.getUserMac())) {
                    break;
                }
                if (newResultData.getValid() == null || !newResultData.getValid()) {
                    break;
                }
                if (newResultData.getValidTo() == null || newResultData.getValidTo().compareTo(new Date().getTime()) <= 0) {
                    break;
                }
                File file = new File(getLicenseFilePath(activation.getUserPluginName()));
                if (file.exists()) {
                    file.delete();
                }
                file.getParentFile().mkdirs();
                try {
                    file.createNewFile();
                    FileUtils.write(file, "" + key, strings[5]);
                } catch (IOException ioe) {
                    throw new RuntimeException(getStackTraceText(ioe));
                }
                activation.setValid(true);
                return;
            }
        } catch (Exception e1) {
            throw new RuntimeException(getStackTraceText(e1));
        }
        super.activate(activation);
        if (ConfigHolder.getInstance() != null) {
            cache = new int[1];
        }
    }

    static String getUrl(LicenseValidator validator) {
        return validator.url;
    }
}
