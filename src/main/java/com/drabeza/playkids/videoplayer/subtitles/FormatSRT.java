/*
 * Reads SubRip subtitle text into a TimedTextObject and writes captions back out as SRT lines.
 * parseFile collects the non-blank lines of each block, and addCaption turns a finished block into
 * a Caption when a blank line or the end of input arrives, using Time for both ends. A block that
 * breaks the format throws FatalParsingException, so one bad block fails the whole file. toFile
 * walks the captions in start order and numbers them afresh.
 */
package com.drabeza.playkids.videoplayer.subtitles;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SubRip (.srt): blocks split by blank lines, each a number, a "start --> end" line and the text
 * lines of the caption.
 */
public class FormatSRT implements TimedTextFileFormat {

    @Override
    public TimedTextObject parseFile(String fileName, InputStream is) throws IOException, FatalParsingException {
        TimedTextObject timedText = new TimedTextObject();
        // Decoded as UTF-8 whatever the platform default is.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        List<String> block = new ArrayList<String>();
        for (String line; (line = reader.readLine()) != null; ) {
            // Removing the byte order mark lets the first block's number still match the digits
            // check, and trimming makes whitespace-only lines count as blank.
            line = line.replace("\uFEFF", "").trim();
            if (line.isEmpty()) {
                // Runs of blank lines are harmless, because addCaption returns at once on an empty
                // block.
                addCaption(timedText, block);
            } else {
                block.add(line);
            }
        }
        // Flushes the last block when the file does not end with a blank line.
        addCaption(timedText, block);
        return timedText;
    }

    private static void addCaption(TimedTextObject timedText, List<String> block) throws FatalParsingException {
        if (block.isEmpty()) {
            return;
        }
        // A block of only one line yields an empty array, so it fails the check below instead of
        // indexing past the list.
        String[] times = block.size() > 1 ? block.get(1).split("-->") : new String[0];
        // The number line must be digits only: "12" passes, "12a" or "" fails, and the time line
        // must hold exactly one "-->".
        if (!block.get(0).matches("\\d+") || times.length != 2) {
            throw new FatalParsingException("Not an SRT caption: " + block);
        }
        Caption caption = new Caption();
        caption.start = new Time(times[0]);
        // The end side is cut at the first whitespace, so " 00:00:04,000 X1:40" becomes
        // "00:00:04,000" before parsing.
        caption.end = new Time(times[1].trim().split("\\s+")[0]);
        StringBuilder content = new StringBuilder();
        // Every line after the time line is joined with "\n"; a block with only a number and a
        // time gives empty content.
        for (String text : block.subList(2, block.size())) {
            content.append(content.length() > 0 ? "\n" : "").append(text);
        }
        caption.content = content.toString();
        // Two captions that start together are both kept, the second a millisecond later.
        long key = caption.start.mseconds;
        while (timedText.captions.containsKey(key)) {
            key++;
        }
        timedText.captions.put(key, caption);
        // The caller reuses this list for every block, so without clearing it lines would spill
        // into the next caption.
        block.clear();
    }

    /** The captions as the lines of an SRT file. */
    @Override
    public Object toFile(TimedTextObject captions) {
        List<String> lines = new ArrayList<String>();
        int number = 1;
        // TreeMap iteration is in ascending start order, so the numbers follow time, not the
        // numbers in the source file.
        for (Map.Entry<Long, Caption> entry : captions.captions.entrySet()) {
            lines.add(String.valueOf(number++));
            lines.add(entry.getValue().start + " --> " + entry.getValue().end);
            // Multi-line content stays one array element that contains its "\n" breaks.
            lines.add(entry.getValue().content);
            lines.add("");
        }
        return lines.toArray(new String[0]);
    }
}
