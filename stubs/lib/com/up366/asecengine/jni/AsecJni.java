/*
 * Every engine, session and class handle is a key into this object's own map, numbered from 1
 * across all instances, and an unknown handle gives 0, -1, an empty array or "{}" instead of
 * reaching any native code.
 */
package com.up366.asecengine.jni;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's native speech-scoring engine (its JNI bridge); no native library is
 * loaded and no speech is recognised. It scores from what it is given: the recording (16 kHz mono
 * 16-bit PCM) is cut into 20 ms frames whose energy marks speech against the background, and the
 * reference text ("net" files here are plain text, UTF-8 or GBK: one sentence, one answer, or for
 * the retell part the *.txt files of the data directory) gives the words and the expected reading
 * time (220 ms a syllable). The words are laid over the speech at the reader's pace; for the whole
 * text, each sentence and each word: pronunciation from the speech-to-background energy ratio,
 * completion from the speech time against the expected one, fluency from how close the two are
 * (less for pauses over 600 ms), total = 40/30/30 of them times the score factor, all 0..100.
 * Almost no speech (completion under 10) is a rejection. Texts and JSON go out in GBK, as the
 * native engine's did.
 */
public class AsecJni {

    private static final String VERSION = "ASEC stand-in 1.0 (energy scoring, no native engine)";
    private static final Charset GBK = Charset.forName("GBK");
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9']+|[\\u4e00-\\u9fff]");
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private final Map<Long, Object> handles = new ConcurrentHashMap<>();
    private volatile boolean psEngineStarted;

    // ---------------------------------------------------------------- Part A: read aloud (Ps*)

    public long PsStartEngine(String modelPath) {
        // The model path is ignored: nothing is loaded, and starting always returns 0 and only
        // lets PsStartSession hand out sessions.
        psEngineStarted = true;
        return 0;
    }

    public long PsStartSession() {
        return psEngineStarted ? register(new PsSession()) : 0;
    }

    public void PsEndSession(long hSession) {
        handles.remove(hSession);
    }

    public void PsEndEngine() {
        psEngineStarted = false;
    }

    public String PsGetEngineVer() {
        return VERSION;
    }

    public long PsSetSessionParam(long hSession, String key, String value) {
        PsSession s = get(hSession, PsSession.class);
        if (s == null) {
            return -1;
        }
        s.params.put(key, value);
        return 0;
    }

    public void PsSetSentNumInPara(long hSession, int count) {
        PsSession s = get(hSession, PsSession.class);
        if (s != null) {
            // The count is kept only to be reported back by PsGetSentNumInPara; it neither limits
            // nor checks the sentences loaded.
            s.sentenceCount = count;
        }
    }

    public int PsGetSentNumInPara(long hSession) {
        PsSession s = get(hSession, PsSession.class);
        return s == null ? 0 : Math.max(s.sentenceCount, s.sentences.size());
    }

    public int PsLoadNet(long hSession, byte[] data, int length) {
        return PsLoadNetPara(hSession, data, length, 0);
    }

    public int PsLoadNetPara(long hSession, byte[] data, int length, int sentenceIndex) {
        PsSession s = get(hSession, PsSession.class);
        if (s == null) {
            return -1;
        }
        Unit unit = new Unit(decodeText(data, length));
        if (unit.words.isEmpty()) {
            return -2;
        }
        while (s.sentences.size() <= sentenceIndex) {
            s.sentences.add(null);
        }
        s.sentences.set(sentenceIndex, unit);
        return 0;
    }

    public boolean PsNetIsExist(long hSession) {
        return PsNetIsExistPara(hSession, 0);
    }

    public boolean PsNetIsExistPara(long hSession, int sentenceIndex) {
        return sentence(hSession, sentenceIndex) != null;
    }

    /**
     * @return voice state of the stream so far: 1 no speech yet, 2 speaking, 4 silence for 800 ms
     * after speech; 0 for an unknown session
     */
    public int PsStreamPcmIn(long hSession, byte[] data, int length) {
        PsSession s = get(hSession, PsSession.class);
        return s == null ? 0 : s.speech.feed(data, length);
    }

    /**
     * Scores the stream fed so far. @return 0 when done, -1 without a session or a loaded text
     */
    public int PsStreamCal(long hSession) {
        PsSession s = get(hSession, PsSession.class);
        if (s == null || s.sentences.isEmpty() || s.sentences.contains(null)) {
            return -1;
        }
        s.analysis = s.speech.analyse(parseFactor(s.params.get("score_factor")));
        s.overall = s.analysis.scoreUnits(s.sentences);
        return 0;
    }

    /**
     * Selectors: 0 total, 1 pronunciation, 2 fluency, 3 rejected (1/0), 4 and 9 completion.
     */
    public int PsGetParaResult(long hSession, int selector) {
        PsSession s = get(hSession, PsSession.class);
        return s == null || s.overall == null ? -1 : select(s.overall, selector);
    }

    /**
     * The first (single) sentence. Selectors: 0 total, 1 pronunciation, 2 fluency, 6 rejected
     * (1/0), 8 completion.
     */
    public int PsGetSentenceResult(long hSession, int selector) {
        return PsGetSentenceResultPara(hSession, selector, 0);
    }

    public int PsGetSentenceResultPara(long hSession, int selector, int sentenceIndex) {
        Unit unit = sentence(hSession, sentenceIndex);
        return unit == null || unit.scores == null ? -1 : select(unit.scores, selector);
    }

    /**
     * Selectors: 0 total, 1 pronunciation, 2 fluency.
     */
    public int PsGetWordResult(long hSession, int wordIndex, int selector) {
        return PsGetWordResultPara(hSession, wordIndex, selector, 0);
    }

    public int PsGetWordResultPara(long hSession, int wordIndex, int selector, int sentenceIndex) {
        Word word = word(sentence(hSession, sentenceIndex), wordIndex);
        return word == null || word.scores == null || selector > 2 ? -1 : select(word.scores, selector);
    }

    public int PsGetTextSplitCount(long hSession) {
        return PsGetTextSplitCountPara(hSession, 0);
    }

    public int PsGetTextSplitCountPara(long hSession, int sentenceIndex) {
        Unit unit = sentence(hSession, sentenceIndex);
        return unit == null ? 0 : unit.words.size();
    }

    /**
     * @return {start, length} of the word in the GBK bytes of the sentence; {-1, 0} past the end
     */
    public int[] PsGetTextSplitItem(long hSession, int wordIndex) {
        return PsGetTextSplitItemPara(hSession, wordIndex, 0);
    }

    public int[] PsGetTextSplitItemPara(long hSession, int wordIndex, int sentenceIndex) {
        Word word = word(sentence(hSession, sentenceIndex), wordIndex);
        return word == null ? new int[]{-1, 0} : new int[]{word.start, word.length};
    }

    public byte[] PsGetOrgText(long hSession) {
        return PsGetOrgTextPara(hSession, 0);
    }

    public byte[] PsGetOrgTextPara(long hSession, int sentenceIndex) {
        Unit unit = sentence(hSession, sentenceIndex);
        return unit == null ? new byte[0] : unit.gbk.clone();
    }

    /**
     * The result document in GBK; every type gives the same document.
     */
    public byte[] PsGetJSonResult(long hSession, int type) {
        PsSession s = get(hSession, PsSession.class);
        if (s == null || s.overall == null) {
            return "{}".getBytes(GBK);
        }
        JSONObject json = s.analysis.toJson("read_aloud", s.overall, s.sentences, s.speech.chunkMd5(), s.params);
        return json.toJSONString().getBytes(GBK);
    }

    // ---------------------------------------------------------------- Part B: answer (AsecMA*)

    public long AsecMAStart(String modelPath) {
        // The model path is ignored here as well: each call registers a new empty engine whose
        // only use is to let AsecMAStartSession open sessions.
        return register(new Engine());
    }

    public long AsecMAStartSession(long engine) {
        return get(engine, Engine.class) == null ? 0 : register(new MaSession());
    }

    public void AsecMAEndSession(long classId) {
        handles.remove(classId);
    }

    public void AsecMAEnd(long engine) {
        handles.remove(engine);
    }

    public String AsecMAGetVerSion() {
        return VERSION;
    }

    public int AsecMASetParam(long classId, String key, String value) {
        MaSession s = get(classId, MaSession.class);
        if (s == null) {
            return -1;
        }
        s.params.put(key, value);
        return 0;
    }

    /**
     * Adds the text of one accepted answer. @return 0, -1 unreadable, -2 no words
     */
    public int AsecMALoadNet(long classId, String netPath) {
        MaSession s = get(classId, MaSession.class);
        if (s == null) {
            return -1;
        }
        byte[] data;
        try {
            data = readFile(new File(netPath), 0);
        } catch (IOException e) {
            return -1;
        }
        Unit unit = new Unit(decodeText(data, data.length));
        if (unit.words.isEmpty()) {
            return -2;
        }
        s.answers.add(unit);
        return 0;
    }

    /**
     * Scores the WAV file against the answer whose reading time is closest to the speech.
     * @return 0, -1 no answer loaded, -2 unreadable file
     */
    public int AsecMAScoring(long classId, String wavPath) {
        MaSession s = get(classId, MaSession.class);
        if (s == null || s.answers.isEmpty()) {
            return -1;
        }
        byte[] pcm;
        try {
            pcm = readFile(new File(wavPath), 44);
        } catch (IOException e) {
            return -2;
        }
        s.speech.feed(pcm, pcm.length);
        s.wavMd5 = md5Hex(md5Hex(pcm, 0, pcm.length).getBytes(StandardCharsets.US_ASCII), 0, 32);
        s.analysis = s.speech.analyse(parseFactor(s.params.get("score_factor")));
        double best = Double.MAX_VALUE;
        for (int i = 0; i < s.answers.size(); i++) {
            double misfit = s.analysis.paceMisfit(s.answers.get(i).syllables());
            if (misfit < best) {
                best = misfit;
                s.answerId = i;
            }
        }
        s.overall = s.analysis.scoreUnits(s.answers.subList(s.answerId, s.answerId + 1));
        return 0;
    }

    /** Total on the engine's 0..2 scale. */
    public float AsecMAGetScore(long classId) {
        MaSession s = scoredMa(classId);
        return s == null ? 0 : s.overall[0] / 50f;
    }

    public float AsecMAGetScore100(long classId) {
        MaSession s = scoredMa(classId);
        return s == null ? 0 : s.overall[0];
    }

    /** Index of the chosen answer in load order. */
    public int AsecMAGetAnswerID(long classId) {
        MaSession s = scoredMa(classId);
        return s == null ? -1 : s.answerId;
    }

    public int AsecMAGetWordNum(long classId) {
        MaSession s = scoredMa(classId);
        return s == null ? 0 : s.answers.get(s.answerId).words.size();
    }

    /** @param wordIndex from 1 */
    public int AsecMAGetWordScore(long classId, int wordIndex) {
        MaSession s = scoredMa(classId);
        Word word = s == null ? null : word(s.answers.get(s.answerId), wordIndex - 1);
        return word == null ? -1 : word.scores[0];
    }

    /** Type 1 completion, 2 accuracy (pronunciation), in percent. */
    public float AsecMAGetScoreByType(long classId, int type) {
        MaSession s = scoredMa(classId);
        if (s == null || (type != 1 && type != 2)) {
            return -1;
        }
        return type == 1 ? s.overall[3] : s.overall[1];
    }

    public byte[] AsecMAJSonResult(long classId, int type) {
        // The type argument is ignored; any type gives this same document.
        MaSession s = scoredMa(classId);
        if (s == null) {
            return "{}".getBytes(GBK);
        }
        JSONObject json = s.analysis.toJson("answer", s.overall, s.answers.subList(s.answerId, s.answerId + 1),
                s.wavMd5, s.params);
        json.put("answer_id", s.answerId);
        return json.toJSONString().getBytes(GBK);
    }

    // ---------------------------------------------------------------- Part C: retell (AsecRet*)

    public long AsecRetEngineStart(String modelPath) {
        // The model path is ignored, and the handle returned is itself the retell session that
        // AsecRetScStart, AsecRetScPcmIn and AsecRetScEnd take.
        return register(new RetSession());
    }

    public void AsecRetEngineEnd(long engine) {
        handles.remove(engine);
    }

    public String AsecRetGetVerSion() {
        return VERSION;
    }

    /**
     * Loads the reference text from the *.txt files of the data directory (in name order).
     * @return 0, -1 no text found
     */
    public int AsecRetScStart(long engine, String dataDir) {
        RetSession s = get(engine, RetSession.class);
        File[] files = new File(dataDir).listFiles((dir, name) -> name.toLowerCase().endsWith(".txt"));
        if (s == null || files == null) {
            return -1;
        }
        Arrays.sort(files);
        StringBuilder text = new StringBuilder();
        for (File file : files) {
            try {
                byte[] data = readFile(file, 0);
                text.append(decodeText(data, data.length)).append('\n');
            } catch (IOException e) {
                return -1;
            }
        }
        s.reference = new Unit(text.toString().trim());
        return s.reference.words.isEmpty() ? -1 : 0;
    }

    public int AsecRetSetParam(long engine, String key, String value) {
        RetSession s = get(engine, RetSession.class);
        if (s == null) {
            return -1;
        }
        s.params.put(key, value);
        return 0;
    }

    /** @return the bytes taken, -1 for an unknown engine */
    public int AsecRetScPcmIn(long engine, byte[] data, int length) {
        RetSession s = get(engine, RetSession.class);
        if (s == null) {
            return -1;
        }
        s.speech.feed(data, length);
        return length;
    }

    /** Ends the stream and scores it. @return 0, -1 without a reference text */
    public int AsecRetScEnd(long engine) {
        RetSession s = get(engine, RetSession.class);
        if (s == null || s.reference == null) {
            return -1;
        }
        s.analysis = s.speech.analyse(parseFactor(s.params.get("score_factor")));
        s.overall = s.analysis.scoreUnits(java.util.Collections.singletonList(s.reference));
        return 0;
    }

    /** Speech-to-background ratio in dB. */
    public float AsecRetGetSnr(long engine) {
        RetSession s = get(engine, RetSession.class);
        return s == null || s.analysis == null ? 0 : (float) s.analysis.snrDb;
    }

    /** Total on the engine's 0..24 scale. */
    public double AsecRetGetScore(long engine) {
        RetSession s = get(engine, RetSession.class);
        return s == null || s.overall == null ? 0 : s.overall[0] * 24 / 100.0;
    }

    public byte[] AsecRetGetJSonResult(long engine, int type) {
        // The type argument is ignored; any type gives this same document.
        RetSession s = get(engine, RetSession.class);
        if (s == null || s.overall == null) {
            return "{}".getBytes(GBK);
        }
        JSONObject json = s.analysis.toJson("retell", s.overall, java.util.Collections.singletonList(s.reference),
                s.speech.chunkMd5(), s.params);
        return json.toJSONString().getBytes(GBK);
    }

    // ---------------------------------------------------------------- spectrum for the recorder

    /**
     * Spectrum of the first n samples (16-bit little-endian, every channels-th sample) in
     * outLength bands on a log frequency scale, each the band's level in dB (0..127).
     */
    public void fft(int channels, int bits, byte[] in, int n, byte[] out, int outLength) {
        // Only 16-bit samples are handled; any other width throws instead of being converted.
        if (bits != 16) {
            throw new IllegalArgumentException("only 16-bit samples");
        }
        int size = Integer.highestOneBit(Math.max(2, n));
        double[] re = new double[size];
        double[] im = new double[size];
        for (int i = 0; i < size; i++) {
            int at = i * channels * 2;
            if (at + 1 < in.length) {
                double window = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / (size - 1));
                re[i] = (short) ((in[at] & 0xff) | (in[at + 1] << 8)) * window;
            }
        }
        transform(re, im);
        int half = size / 2;
        for (int b = 0; b < outLength; b++) {
            int from = Math.max(1, (int) Math.pow(half, (double) b / outLength));
            int to = Math.max(from + 1, (int) Math.pow(half, (double) (b + 1) / outLength));
            double sum = 0;
            for (int k = from; k < to && k < half; k++) {
                sum += Math.hypot(re[k], im[k]);
            }
            double level = 20 * Math.log10(sum / (to - from) / size + 1);
            out[b] = (byte) Math.max(0, Math.min(127, Math.round(level)));
        }
    }

    /** Takes the noise bound off each band level, down to 0. */
    public void delNoice(byte[] buffer, int length, int bound) {
        for (int i = 0; i < length; i++) {
            buffer[i] = (byte) Math.max(0, buffer[i] - bound);
        }
    }

    private static void transform(double[] re, double[] im) {
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
                t = im[i];
                im[i] = im[j];
                im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(angle * k);
                    double wi = Math.sin(angle * k);
                    int a = i + k;
                    int b = a + len / 2;
                    double xr = re[b] * wr - im[b] * wi;
                    double xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr;
                    im[b] = im[a] - xi;
                    re[a] += xr;
                    im[a] += xi;
                }
            }
        }
    }

    // ---------------------------------------------------------------- handles and helpers

    private long register(Object session) {
        long handle = NEXT_HANDLE.getAndIncrement();
        handles.put(handle, session);
        return handle;
    }

    private <T> T get(long handle, Class<T> type) {
        Object o = handles.get(handle);
        return type.isInstance(o) ? type.cast(o) : null;
    }

    private Unit sentence(long hSession, int index) {
        PsSession s = get(hSession, PsSession.class);
        return s == null || index < 0 || index >= s.sentences.size() ? null : s.sentences.get(index);
    }

    private MaSession scoredMa(long classId) {
        MaSession s = get(classId, MaSession.class);
        return s == null || s.overall == null ? null : s;
    }

    private static Word word(Unit unit, int index) {
        return unit == null || index < 0 || index >= unit.words.size() ? null : unit.words.get(index);
    }

    /** scores = {total, pronunciation, fluency, completion}. */
    private static int select(int[] scores, int selector) {
        switch (selector) {
            case 0:
            case 1:
            case 2:
                return scores[selector];
            case 3:
            case 6:
                return scores[3] < 10 ? 1 : 0;
            case 4:
            case 8:
            case 9:
                return scores[3];
            default:
                return -1;
        }
    }

    private static float parseFactor(String value) {
        try {
            return value == null ? 1f : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 1f;
        }
    }

    /** UTF-8 when the bytes are valid UTF-8, else GBK; trailing zero bytes are dropped. */
    private static String decodeText(byte[] data, int length) {
        int end = Math.min(length, data.length);
        while (end > 0 && data[end - 1] == 0) {
            end--;
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(data, 0, end)).toString().replace("\uFEFF", "").trim();
        } catch (CharacterCodingException e) {
            return new String(data, 0, end, GBK).trim();
        }
    }

    private static byte[] readFile(File file, int skip) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] all = new byte[(int) file.length()];
            int total = 0;
            int len;
            while (total < all.length && (len = in.read(all, total, all.length - total)) > 0) {
                total += len;
            }
            return skip >= total ? new byte[0] : Arrays.copyOfRange(all, skip, total);
        }
    }

    private static String md5Hex(byte[] data, int offset, int length) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data, offset, length);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int syllables(String word) {
        if (!Character.isLetter(word.charAt(0)) || word.charAt(0) > 0x7f) {
            return word.length();
        }
        int count = 0;
        boolean inVowel = false;
        for (char c : word.toLowerCase().toCharArray()) {
            boolean vowel = "aeiouy".indexOf(c) >= 0;
            if (vowel && !inVowel) {
                count++;
            }
            inVowel = vowel;
        }
        return Math.max(1, count);
    }

    // ---------------------------------------------------------------- model

    private static final class Engine {
    }

    private static final class PsSession {
        final Map<String, String> params = new HashMap<>();
        final List<Unit> sentences = new ArrayList<>();
        final Speech speech = new Speech();
        int sentenceCount;
        Analysis analysis;
        int[] overall;
    }

    private static final class MaSession {
        final Map<String, String> params = new HashMap<>();
        final List<Unit> answers = new ArrayList<>();
        final Speech speech = new Speech();
        Analysis analysis;
        int[] overall;
        int answerId;
        String wavMd5;
    }

    private static final class RetSession {
        final Map<String, String> params = new HashMap<>();
        final Speech speech = new Speech();
        Unit reference;
        Analysis analysis;
        int[] overall;
    }

    /** A reference text: a sentence, an answer or the retell text. */
    private static final class Unit {
        final String text;
        final byte[] gbk;
        final List<Word> words = new ArrayList<>();
        int[] scores;

        Unit(String text) {
            this.text = text;
            this.gbk = text.getBytes(GBK);
            Matcher m = WORD.matcher(text);
            while (m.find()) {
                words.add(new Word(m.group(), text.substring(0, m.start()).getBytes(GBK).length,
                        m.group().getBytes(GBK).length));
            }
        }

        int syllables() {
            int sum = 0;
            for (Word w : words) {
                sum += w.syllables;
            }
            return sum;
        }
    }

    private static final class Word {
        final String text;
        final int start;
        final int length;
        final int syllables;
        int[] scores;

        Word(String text, int start, int length) {
            this.text = text;
            this.start = start;
            this.length = length;
            this.syllables = AsecJni.syllables(text);
        }
    }

    /** The PCM stream as 20 ms frame energies, with the digest of each chunk fed. */
    private static final class Speech {
        static final int FRAME_BYTES = 640;
        static final double MIN_VOICE_RMS = 300;

        final List<Double> rms = new ArrayList<>();
        private final byte[] partial = new byte[FRAME_BYTES];
        private int partialLength;
        private final StringBuilder chunkDigests = new StringBuilder();
        private double quietest = Double.MAX_VALUE;
        private int firstVoiced = -1;
        private int lastVoiced = -1;

        int feed(byte[] data, int length) {
            chunkDigests.append(md5Hex(data, 0, length));
            for (int i = 0; i < length; i++) {
                partial[partialLength++] = data[i];
                if (partialLength == FRAME_BYTES) {
                    addFrame();
                    partialLength = 0;
                }
            }
            if (firstVoiced < 0) {
                return 1;
            }
            return (rms.size() - 1 - lastVoiced) * 20 >= 800 ? 4 : 2;
        }

        private void addFrame() {
            double sum = 0;
            for (int i = 0; i < FRAME_BYTES; i += 2) {
                double sample = (short) ((partial[i] & 0xff) | (partial[i + 1] << 8));
                sum += sample * sample;
            }
            double value = Math.sqrt(sum / (FRAME_BYTES / 2));
            rms.add(value);
            quietest = Math.min(quietest, value);
            if (value > Math.max(MIN_VOICE_RMS, quietest * 4)) {
                if (firstVoiced < 0) {
                    firstVoiced = rms.size() - 1;
                }
                lastVoiced = rms.size() - 1;
            }
        }

        /** MD5 of the hex MD5s of the chunks fed, in order. */
        String chunkMd5() {
            byte[] hex = chunkDigests.toString().getBytes(StandardCharsets.US_ASCII);
            return md5Hex(hex, 0, hex.length);
        }

        Analysis analyse(float scoreFactor) {
            return new Analysis(rms, scoreFactor);
        }
    }

    /** Speech against background over the whole stream, and the scoring built on it. */
    private static final class Analysis {
        static final int FRAME_MS = 20;
        static final int SYLLABLE_MS = 220;
        /** Share of the reading time that is voiced. */
        static final double VOICED_SHARE = 0.7;

        final double[] rms;
        final boolean[] voiced;
        final double noise;
        final double snrDb;
        final float scoreFactor;
        int first = -1;
        int last = -1;
        int voicedFrames;

        Analysis(List<Double> frames, float scoreFactor) {
            this.scoreFactor = scoreFactor;
            rms = new double[frames.size()];
            for (int i = 0; i < rms.length; i++) {
                rms[i] = frames.get(i);
            }
            double[] sorted = rms.clone();
            Arrays.sort(sorted);
            noise = Math.max(1, sorted.length == 0 ? 1 : sorted[sorted.length / 10]);
            double threshold = Math.max(Speech.MIN_VOICE_RMS, noise * 4);
            voiced = new boolean[rms.length];
            double speechSum = 0;
            for (int i = 0; i < rms.length; i++) {
                voiced[i] = rms[i] > threshold;
                if (voiced[i]) {
                    voicedFrames++;
                    speechSum += rms[i];
                    if (first < 0) {
                        first = i;
                    }
                    last = i;
                }
            }
            snrDb = voicedFrames == 0 ? 0 : 20 * Math.log10(speechSum / voicedFrames / noise);
        }

        /** How far the speech time is from the reading time of this many syllables (log ratio). */
        double paceMisfit(int syllables) {
            double expected = syllables * SYLLABLE_MS * VOICED_SHARE;
            return Math.abs(Math.log(Math.max(FRAME_MS, voicedFrames * FRAME_MS) / expected));
        }

        /**
         * Lays the units' words one after the other from the first speech frame, at the reading
         * pace scaled to the speaker's (0.6 to 1.6 times), and scores each word and unit.
         * @return the scores of the whole stream against all the text
         */
        int[] scoreUnits(List<Unit> units) {
            int syllables = 0;
            for (Unit unit : units) {
                syllables += unit.syllables();
            }
            double expectedMs = syllables * SYLLABLE_MS;
            double pace = first < 0 ? 1 : Math.max(0.6, Math.min(1.6, (last - first + 1) * FRAME_MS / expectedMs));
            double framesPerSyllable = SYLLABLE_MS * pace / FRAME_MS;
            double cursor = Math.max(0, first);
            for (Unit unit : units) {
                double unitStart = cursor;
                for (Word word : unit.words) {
                    double wordStart = cursor;
                    cursor += word.syllables * framesPerSyllable;
                    word.scores = score((int) wordStart, (int) Math.ceil(cursor), word.syllables * SYLLABLE_MS);
                }
                unit.scores = score((int) unitStart, (int) Math.ceil(cursor), unit.syllables() * SYLLABLE_MS);
            }
            int[] overall = score(0, rms.length, (int) expectedMs);
            if (units.size() == 1) {
                units.get(0).scores = overall;
            }
            return overall;
        }

        /** {total, pronunciation, fluency, completion} of frames [from, to). */
        int[] score(int from, int to, int expectedMs) {
            to = Math.min(to, rms.length);
            int count = 0;
            double energy = 0;
            int pauses = 0;
            int silentRun = 0;
            boolean spoke = false;
            for (int i = Math.max(0, from); i < to; i++) {
                if (voiced[i]) {
                    if (spoke && silentRun * FRAME_MS >= 600) {
                        pauses++;
                    }
                    spoke = true;
                    silentRun = 0;
                    count++;
                    energy += rms[i];
                } else {
                    silentRun++;
                }
            }
            double ratio = count * FRAME_MS / (expectedMs * VOICED_SHARE);
            double completion = Math.min(1, ratio);
            double pronunciation = count == 0 ? 0 : clamp((20 * Math.log10(energy / count / noise) - 6) / 24);
            double fluency = count == 0 ? 0 : clamp(1 - Math.abs(Math.log(ratio)) - 0.1 * pauses);
            double total = clamp((0.4 * pronunciation + 0.3 * fluency + 0.3 * completion) * scoreFactor);
            return new int[]{percent(total), percent(pronunciation), percent(fluency), percent(completion)};
        }

        JSONObject toJson(String part, int[] overall, List<Unit> units, String wavMd5, Map<String, String> params) {
            JSONObject json = new JSONObject(true);
            json.put("engine", VERSION);
            json.put("part", part);
            json.put("score", overall[0]);
            json.put("pronunciation", overall[1]);
            json.put("fluency", overall[2]);
            json.put("integrity", overall[3]);
            json.put("rej", select(overall, 3));
            json.put("duration_ms", rms.length * FRAME_MS);
            json.put("speech_ms", voicedFrames * FRAME_MS);
            json.put("snr", Math.round(snrDb * 10) / 10.0);
            if ("1".equals(params.get("md5"))) {
                json.put("wav_online_md5", wavMd5);
            }
            JSONArray sentences = new JSONArray();
            for (Unit unit : units) {
                JSONObject sentence = new JSONObject(true);
                sentence.put("text", unit.text);
                sentence.put("score", unit.scores[0]);
                JSONArray words = new JSONArray();
                for (Word word : unit.words) {
                    JSONObject w = new JSONObject(true);
                    w.put("text", word.text);
                    w.put("score", word.scores[0]);
                    words.add(w);
                }
                sentence.put("words", words);
                sentences.add(sentence);
            }
            json.put("sentences", sentences);
            return json;
        }

        private static double clamp(double v) {
            return Math.max(0, Math.min(1, v));
        }

        private static int percent(double v) {
            return (int) Math.round(v * 100);
        }
    }
}
