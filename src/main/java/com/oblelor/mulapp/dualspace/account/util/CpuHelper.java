/*
 * Reads CPU details from /proc/cpuinfo, the per-core folders under /sys/devices/system/cpu and
 * build properties, and turns them into short strings and numbers: a core count, a signature, a
 * model name, a peak frequency and a hardware label. Core counts take the larger of the cpuinfo
 * processor-line count and the number of cpuN folders, which CpuCoreFilter picks out. Small
 * private helpers pull the value after a colon or an equals sign from a matching line. Only the
 * signature is cached, in a static field; nothing else is.
 */
package com.oblelor.mulapp.dualspace.account.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.oblelor.mulapp.framework.utils.FileUtils;
import com.oblelor.mulapp.framework.utils.SystemProperties;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ad.network.Callback;
import common.Combiner;
import ad.network.LogUtil;
import common.Reducer;

public class CpuHelper {
    private static final String TAG = "CPUHelper";
    private static int cachedCpuCount = 0;
    /**
     * Holds the signature once built; while it is null or empty, getCpuSignature rebuilds it from
     * the files on each call.
     */
    private static String cachedCpuSignature;
    private static String cpuInfoPath = "/proc/cpuinfo";

    /**
     * Appended to a core folder such as /sys/devices/system/cpu/cpu0 to reach the file with that
     * core's highest frequency, which the kernel gives in kHz.
     */
    static String maxFreqSuffix = "/cpufreq/cpuinfo_max_freq";
    static String minFreqSuffix = "/cpufreq/cpuinfo_min_freq";
    static String curFreqSuffix = "/cpufreq/scaling_cur_freq";

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     * @return The number of cores, or 1 if failed to get result
     */
    public static int countCpuCores() {
        // Any exception, including the one raised when listFiles gives null because the folder
        // can't be listed, ends in the fallback of 1. An empty listing still gives 0.
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuCoreFilter());
            return files.length;
        } catch (Exception ex) {}
        return 1;
    }

    /**
     * Getting the number of the processor lines in /proc/cpuinfo
     * @return  return cored processor counts or 0 if the file can't be read
     */
    private static int countProcessorLines() {
        // MULTILINE makes ^ and $ match at each line, so every line that contains lowercase
        // processor and ends in a digit counts once; "processor\t: 7" counts. An empty or
        // unreadable file leaves the count at 0.
        int procCnt = 0;
        String cpuInfo = FileUtils.readFileText(cpuInfoPath);
        if (!TextUtils.isEmpty(cpuInfo)) {
            Pattern p = Pattern.compile("^.*processor.*\\d$", Pattern.MULTILINE);
            Matcher m = p.matcher(cpuInfo);
            while (m.find()) {
                procCnt ++;
            }
        }
        return procCnt;
    }

    /**
     * Trims, lowercases, then drops a leading 0x, so " 0X4E " becomes "4e". Null or empty input
     * comes back unchanged.
     */
    private static String normalizeHex(String hex) {
        if (!TextUtils.isEmpty(hex)) {
            hex = hex.trim().toLowerCase();
            if (hex.startsWith("0x")) {
                hex = hex.substring(2);
            }
        }
        return hex;

    }


    /**
     * Getting the signature of the CPU from /proc/cpuinfo:
     *
     * (cpu counts).(implementer).(part).(variant).(revision).(architecture)
     *
     * cpu counts is max of the number of the processor lines in /proc/cpuinfo
     * or the the number of directories /sys/devices/system/cpu/cpu[0-9]+.
     *
     * When several distinct cores are listed, their parts, variants and revisions
     * are joined with "&", sorted by part in descending order.
     *
     * On x86, or if reading fails, only the cpu counts are returned.
     * The result is cached.
     * @return Cpu Signature is a string, describing the features of a CPU.
     */
    public static String getCpuSignature() {
        // The isEmpty test means a stored signature is reused, while a null or empty one starts a
        // full rebuild.
        if(!TextUtils.isEmpty(cachedCpuSignature))
            return cachedCpuSignature;

        // Either source can come up short, so the larger wins. Unlike getCpuDescription, a result
        // of 0 is not raised to 1 here.
        int cnt = Math.max(countProcessorLines(), countCpuCores());

        if (DeviceChecks.isX86()) {
            cachedCpuSignature = cnt + "";
        } else {
            try {
                // Each list holds every matching cpuinfo line in file order. The index comments
                // fix the positions that are read back below.
                List<List<String>> features = Arrays.asList(
                        FileUtils.readMatchingLines(cpuInfoPath, "CPU implementer"),  /*0*/
                        FileUtils.readMatchingLines(cpuInfoPath, "CPU architecture"),/*1*/
                        FileUtils.readMatchingLines(cpuInfoPath, "CPU variant"),  /*2*/
                        FileUtils.readMatchingLines(cpuInfoPath, "CPU part"),  /*3*/
                        FileUtils.readMatchingLines(cpuInfoPath, "CPU revision") /*4*/
                );

                List<List<String>> fillFeatures = new ArrayList<>();
                for (List<String> line : features) {
                    List<String> values = new ArrayList<>();
                    // Each line is cut to the normalized text between its first and second colon.
                    // A line without a value adds "", so every list keeps one entry per source
                    // line and stays index-aligned with the others.
                    for (String s : line) {
                        if (!TextUtils.isEmpty(s)) {
                            String[] splitString = s.split(":");
                            if (splitString.length > 1) {
                                values.add(normalizeHex(splitString[1]));
                                continue;
                            }
                        }
                        values.add("");
                    }
                    fillFeatures.add(values);
                }


                // The five lists are paired by index only when all have the same length. Any
                // mismatch means lines can't be matched to cores, so the branch below uses only
                // the first value of each.
                boolean isAllMatch = true;
                for (int i = 1; i < fillFeatures.size(); i++)
                    if (fillFeatures.get(i).size() != fillFeatures.get(i - 1).size()) {
                        isAllMatch = false;
                        break;
                    }

                List<String> implementers = fillFeatures.get(0);
                List<String> architectures = fillFeatures.get(1);
                List<String> variants = fillFeatures.get(2);
                List<String> parts = fillFeatures.get(3);
                List<String> revisions = fillFeatures.get(4);

                // This branch also covers a cpuinfo with one block of lines. If a list is empty,
                // get(0) throws and the catch stores the count alone.
                if (!isAllMatch || implementers.size() == 1) {

                    String architecture = architectures.get(0);
                    String implementer = implementers.get(0);
                    String variant = "", part = "", revision = "";
                    // A part holding & already names two cores on one line. The halves are ordered
                    // with the larger string first: "12&0x34" gives value0 "12" and value1 "34",
                    // and since "12" sorts before "34" the part becomes "34&12".
                    if (parts.get(0).contains("&")) {
                        String[] values = parts.get(0).split("&");
                        String value0 = values[0].trim();
                        String value1 = normalizeHex(values[1]);
                        if (value0.compareTo(value1) > 0) {
                            part = value0 + "&" + value1;
                        } else {
                            part = value1 + "&" + value0;
                        }


                        // Variant and revision reuse the part comparison, not one of their own, so
                        // their halves swap exactly when the part halves do and stay paired with
                        // them. With the part above, a variant of "1&2" becomes "2&1".
                        String[] variantValues = variants.get(0).split("&");
                        String variantValue0, variantValue1;
                        if (variantValues.length > 1) {
                            variantValue0 = variantValues[0].trim();
                            variantValue1 = normalizeHex(variantValues[1]);
                        } else {
                            // a single value stands for both halves
                            variantValue0 = variantValue1 = variantValues[0].trim();
                        }
                        if (value0.compareTo(value1) > 0) {
                            variant = variantValue0 + "&" + variantValue1;
                        } else {
                            variant = variantValue1 + "&" + variantValue0;
                        }

                        String[] revisionValues = revisions.get(0).split("&");
                        String revisionValue0, revisionValue1;
                        if (revisionValues.length > 1) {
                            revisionValue0 = revisionValues[0].trim();
                            revisionValue1 = normalizeHex(revisionValues[1]);
                        } else {
                            // a single value stands for both halves
                            revisionValue0 = revisionValue1 = revisionValues[0].trim();
                        }
                        if (value0.compareTo(value1) > 0) {
                            revision = revisionValue0 + "&" + revisionValue1;
                        } else {
                            revision = revisionValue1 + "&" + revisionValue0;
                        }
                    } else {
                        variant = variants.get(0).trim();
                        part = parts.get(0).trim();
                        revision = revisions.get(0).trim();

                    }

                    // Example: 8 cores, implementer a, part 34&12, variant 2&1, a single revision
                    // 0 (doubled to 0&0) and architecture 8 give "8.a.34&12.2&1.0&0.8".
                    cachedCpuSignature = String.format("%d.%s.%s.%s.%s.%s", cnt, implementer, part, variant, revision, architecture);
                } else {

                    // Local class holding one core's five fields. equals compares all five with
                    // TextUtils.equals, and hashCode hashes their concatenation, so cores with
                    // identical fields collapse into one entry in the HashSet below.
                    class CoreSignature{
                        String implementer, architecture, variant, part, revision;

                        @Override
                        public boolean equals(Object obj) {
                            CoreSignature coreSignature = (CoreSignature)obj;

                            return TextUtils.equals(implementer, coreSignature.implementer)
                                    && TextUtils.equals(architecture, coreSignature.architecture)
                                    && TextUtils.equals(variant, coreSignature.variant)
                                    && TextUtils.equals(part, coreSignature.part)
                                    && TextUtils.equals(revision, coreSignature.revision);
                        }


                        @Override
                        public int hashCode() {
                            return (implementer+architecture+variant+part+revision).hashCode();
                        }
                    }

                    List<CoreSignature> coresSignatures = new ArrayList<>();


                    // Index i pairs the i-th line of every list. The lengths were checked equal
                    // above, so no list runs out.
                    for (int i = 0; i < parts.size(); i++)
                    {
                        CoreSignature coreSignature = new CoreSignature();
                        coreSignature.architecture = architectures.get(i);
                        coreSignature.implementer = implementers.get(i);
                        coreSignature.part = parts.get(i);
                        coreSignature.variant = variants.get(i);
                        coreSignature.revision = revisions.get(i);
                        coresSignatures.add(coreSignature);
                    }

                    // The set drops repeated cores, so eight cores of two kinds give two
                    // signatures. Set order is arbitrary, which is why the list is sorted next.
                    HashSet<CoreSignature> coreSignatureHashSet = new HashSet<>(coresSignatures);
                    List<CoreSignature> coreSignatureList = new ArrayList<>(coreSignatureHashSet);
                    Collections.sort(coreSignatureList, new Comparator<CoreSignature>() {
                        @Override
                        public int compare(CoreSignature o1, CoreSignature o2) {
                            return compareFields(o1,o2);
                        }

                        public int compareFields(CoreSignature o1, CoreSignature o2) {
                            // Sorts by part string in descending order. Collections.sort is
                            // stable, so entries with equal parts keep the order the set gave
                            // them.
                            return o2.part.compareTo(o1.part);
                        }
                    });

                    String variant = "", part = "", revision = "";

                    // Joins the three per-core fields with & in sorted order, so parts 34 and 12
                    // become "34&12" and each variant and revision sits at the same position as
                    // its part.
                    for (int i=0;i<coreSignatureList.size();i++) {
                        if (i == 0) {
                            variant = coreSignatureList.get(i).variant;
                            part = coreSignatureList.get(i).part;
                            revision = coreSignatureList.get(i).revision;
                        } else {
                            variant += "&"+coreSignatureList.get(i).variant;
                            part += "&"+coreSignatureList.get(i).part;
                            revision += "&"+coreSignatureList.get(i).revision;
                        }
                    }
                    // If the set is empty the signature is just the core count.
                    if (coreSignatureList.size() > 0) {
                        // Implementer and architecture come only from the first entry, the one
                        // with the highest part, so differing values on other cores don't appear
                        // in the result.
                        String architecture = coreSignatureList.get(0).architecture;
                        String implementer = coreSignatureList.get(0).implementer;
                        cachedCpuSignature = String.format("%d.%s.%s.%s.%s.%s", cnt, implementer, part, variant, revision, architecture);
                    } else {
                        cachedCpuSignature = cnt + "";
                    }

                }

            } catch (Throwable th) {
                // Any failure while reading or parsing leaves just the core count. That value is
                // non-empty, so it is cached like a full signature and never retried.
                cachedCpuSignature = cnt + "";
                LogUtil.error(TAG, th);
            }
        }
        return cachedCpuSignature;
    }


    /**
     * @return Description of the number of cores and model of this processor
     * e.g. "(8)ARMv8" indicating 8 cores and the model as ARMv8
     */
    public static String getCpuDescription() {
        long numCpus = Math.max(countProcessorLines(), countCpuCores());
        String name = extractArmName(readCpuModelName());
        // If both counts are 0, the description shows 1 core, for example "(1)ARMv8".
        if (numCpus == 0) numCpus = 1;
        return String.format("(%d)%s", numCpus, name);
    }


    /**
     * @return Get exactly CPU name: e.g. Intel x86  or  ARMv8
     */
    public static String getCpuName(){
        if (DeviceChecks.isX86())
            return "Intel x86";
        else
            return extractArmName(readCpuModelName());
    }

    private static String readCpuModelName() {
        String cpuName;
        // Processor is accepted only when it mentions ARM or aarch64. Otherwise, and for every
        // model starting with SM-N910, the model name field is used, and it may itself be empty.
        if (Build.MODEL.startsWith("SM-N910")) {
            cpuName = readCpuInfoField("model name");
        } else {
            cpuName = readCpuInfoField("Processor");
            if(TextUtils.isEmpty(cpuName) || (!cpuName.contains("ARM") && !cpuName.contains("aarch64")))
                cpuName = readCpuInfoField("model name");
        }
        return cpuName;
    }

    private static String extractArmName(String model) {
        if (!TextUtils.isEmpty(model)) {
            // Matches ARM, any one character, then digits, ignoring case: "ARMv7 Processor rev 3"
            // gives "ARMv7". With no match, the whole input comes back unchanged.
            Pattern pattern = Pattern.compile("(ARM.\\d+)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(model);
            if (matcher.find()) {
                model = matcher.group(1);
            }
        } else {
            model = "";
        }

        return model;
    }

    /**
     * Calls the reducer with null when the cpu folder is missing or lists no cores. Otherwise it
     * passes one (path, max frequency) pair for each core whose frequency file reads and parses.
     * Cores that fail are skipped, so the list can be empty but is not null.
     */
    private static <T> T reduceCpuFreqs(Callback<List<Pair<String, Integer>>, T> reducer) {
        File cpuDir = new File("/sys/devices/system/cpu");

        if (!cpuDir.exists()) {
            return reducer.call(null);
        }

        File[] cores = cpuDir.listFiles(new CpuCoreFilter());
        if (cores == null || cores.length < 1) {
            return reducer.call(null);
        }

        List<Pair<String, Integer>> maxFreqs = new ArrayList<>();
        for (File cpu : cores) {
            String path = cpu.getAbsolutePath();
            int maxFreq = 0;
            try {
                // A missing file or non-numeric text makes this throw, and the empty catch then
                // leaves that core out of the list.
                maxFreq = Integer.parseInt(FileUtils.readFileFirstLine(path + maxFreqSuffix));
                maxFreqs.add(new Pair<>(path, maxFreq));
            } catch (Throwable ex) {}
        }

        return reducer.call(maxFreqs);
    }


    private static int readMaxFreqKhz() {

        return reduceCpuFreqs(new Callback<List<Pair<String, Integer>>, Integer>() {
            @Override
            public Integer call(List<Pair<String, Integer>> freqs) {
                // Null and an empty list both give 0, because the fold starts from 0 and keeps the
                // larger value at each step. Otherwise the result is the highest per-core value,
                // in kHz.
                if (freqs == null)
                    return 0;
                else
                    return Reducer.reduce(freqs, 0, new Combiner<Pair<String, Integer>, Integer, Integer>() {
                        @Override
                        public Integer apply(Pair<String, Integer> data, Integer maxFreq) {
                            return Math.max(data.second, maxFreq);
                        }
                    });
            }
        });
    }

    /**
     * Gets the Max freq of the CPUs in megahertz
     * @return The max freq of the CPU, or the BogoMIPS value if no frequency is available
     */
    public static long getMaxCpuFreqMhz() {
        long maxFreq = readMaxFreqKhz();
        // 0 means no frequency was read, so BogoMIPS stands in. Otherwise kHz are cut to whole MHz
        // by integer division: 2457600 kHz gives 2457.
        return maxFreq == 0 ? readBogoMips() : maxFreq / 1000;
    }

    private static int readBogoMips() {
        int bogoMIPS = 0;
        // Takes the text after the first colon and truncates it, so "BogoMIPS\t: 38.40" gives 38.
        // A missing line leaves 0.
        String bogo = FileUtils.readMatchingLine(cpuInfoPath, "BogoMIPS");
        if(!TextUtils.isEmpty(bogo)) {
            int start = bogo.indexOf(':');
            if (start >= 0)
                bogoMIPS = (int)Float.parseFloat(bogo.substring(start + 1).trim());
        }

        return bogoMIPS;
    }


    /**
     * Combines the cpuinfo Hardware field with the board platform and drops either one when it
     * contains the device model. With both present the result reads Hardware(platform), so "X" and
     * "y" give "X(y)"; with neither it is empty. On x86 the CpuInfo value is returned instead.
     */
    public static String getHardwareName() {
        if (DeviceChecks.isX86())
            return CpuInfo.getCpuName();

        StringBuilder hardware = new StringBuilder();
        String cpuHardware = readCpuInfoField("Hardware");
        if (Build.MODEL != null && cpuHardware.contains(Build.MODEL))  cpuHardware = null;
        if(!TextUtils.isEmpty(cpuHardware))
            hardware.append(cpuHardware);

        String boardPlat = getBoardPlatform();
        if (Build.MODEL != null && boardPlat.contains(Build.MODEL)) boardPlat = null;
        if (!TextUtils.isEmpty(boardPlat)) {
            if (TextUtils.isEmpty(hardware)) {
                hardware.append(boardPlat);
            } else {
                hardware.append("(").append(boardPlat).append(")");
            }
        }

        return hardware.toString();
    }

    private static String readCpuInfoField(String fieldName) {
        String line = FileUtils.readMatchingLine(cpuInfoPath, fieldName);
        if(!TextUtils.isEmpty(line)) {
            // The -1 limit keeps trailing empty strings, so "Hardware\t:" still has an index 1 and
            // gives "". Text after a second colon is cut off.
            String[] keyValue = line.split(":", -1);
            return keyValue[1].trim();
        }
        return "";
    }

    private static String getBoardPlatform() {
        String platform;
        // On samsung devices whose cpuinfo has no Hardware field, ro.chipname in build.prop is
        // tried before ro.board.platform.
        if ("samsung".equalsIgnoreCase(Build.BRAND) && TextUtils.isEmpty(readCpuInfoField("Hardware"))) {
            platform = FileUtils.readMatchingLine("/system/build.prop", "ro.chipname");
            if (TextUtils.isEmpty(platform))
                platform = FileUtils.readMatchingLine("/system/build.prop", "ro.board.platform");
        } else {
            platform = FileUtils.readMatchingLine("/system/build.prop", "ro.board.platform");
        }

        String boardPlatform = null;
        if (!TextUtils.isEmpty(platform)) {
            // the line has the form key=value
            String[] keyValue = platform.split("=");
            // Only the text between the first and second = is kept. A line without = leaves the
            // value null and falls through to the property lookup.
            if (keyValue.length > 1) {
                boardPlatform = keyValue[1].trim();
            }
        }
        if(TextUtils.isEmpty(boardPlatform))
            boardPlatform = SystemProperties.get("ro.board.platform", "");
        return boardPlatform;
    }

    /**
     * 判断是否符合 CPU Core 虚拟文件
     * /sys/devices/system/cpu/cpu[0-9]+
     */
    static class CpuCoreFilter implements FileFilter {
        @Override
        public boolean accept(File path) {
            // Matches cpu0, cpu1, ... cpu10 and up; entries like cpufreq or cpuidle are excluded.
            return Pattern.matches("cpu[0-9]+", path.getName());
        }
    }
}
