package com.cydavex.eilpublisher.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class GlobalUtils {

    /**
     * The YUV 4:2:0 layout the device's AVC codecs offer: planar when one lists it, else
     * semi-planar, which is also the answer when no AVC codec is found.
     */
    public static int getSupportedColorFormat() {
        // The list holds decoders as well as encoders; both are scanned.
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase("video/avc")) {
                    continue;
                }
                // The first planar match in any AVC codec wins. A codec that lists only other
                // formats does not stop the search.
                for (int format : info.getCapabilitiesForType(type).colorFormats) {
                    if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                        return format;
                    }
                }
            }
        }
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    }

    public static int getCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Highest cpuinfo_max_freq over all cores, in kHz; 0 when the kernel does not report it. */
    public static int getMaxCpuFreq() {
        int max = 0;
        File[] cpus = new File("/sys/devices/system/cpu").listFiles();
        if (cpus == null) {
            return 0;
        }
        for (File cpu : cpus) {
            // Only cpu0, cpu1 and so on are read; sibling entries such as cpufreq or cpuidle are
            // skipped.
            if (!cpu.getName().matches("cpu\\d+")) {
                continue;
            }
            File freq = new File(cpu, "cpufreq/cpuinfo_max_freq");
            try (BufferedReader reader = new BufferedReader(new FileReader(freq))) {
                // An empty file makes readLine return null, and the NullPointerException that
                // follows is caught, so that core is skipped. Cores reporting 1804800 and 2419200
                // give 2419200.
                max = Math.max(max, Integer.parseInt(reader.readLine().trim()));
            } catch (IOException | NumberFormatException | NullPointerException e) {
                // this core gives no frequency
            }
        }
        return max;
    }
}
