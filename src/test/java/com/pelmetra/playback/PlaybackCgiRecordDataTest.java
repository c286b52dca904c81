package com.pelmetra.playback;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class PlaybackCgiRecordDataTest {
    @Test public void mergesRecordMinutesOfTheChosenChannels() {
        PlaybackCgiRecordData.clearRecordDateDataAllChannel();
        PlaybackCgiRecordData.setRecordDateDataByChannel(1, 2026, 12, 16, "10;0");
        PlaybackCgiRecordData.setRecordDateDataByChannel(2, 2026, 12, 16, "03;8");
        assertEquals("13;8", PlaybackCgiRecordData.getRecordDateDataByChannel(new int[] {1, 2}, 2026, 12, 16));
        assertEquals("10;0", PlaybackCgiRecordData.getRecordDateDataByChannel(new int[] {1, 0}, 2026, 12, 16));
        assertNull(PlaybackCgiRecordData.getRecordDateDataByChannel(new int[] {1}, 2026, 12, 17));
    }

    @Test public void mergesRecordDaysWithoutDuplicates() {
        PlaybackCgiRecordData.clearRecordMonthDataAllChannel();
        PlaybackCgiRecordData.setRecordMonthDataByChannel(1, 2026, 12, new int[] {3, 5});
        PlaybackCgiRecordData.setRecordMonthDataByChannel(2, 2026, 12, new int[] {5, 9});
        int[] days = PlaybackCgiRecordData.getRecordMonthDataByChannels(new int[] {1, 2}, 2026, 12);
        Arrays.sort(days);
        assertArrayEquals(new int[] {3, 5, 9}, days);
    }

    @Test public void buildsThePerMinuteEventString() {
        PlaybackCgiRecordData.clearRecordDateDataAllChannel();
        PlaybackCgiRecordData.setEventDateData(2026, 12, 16, "D0=0x00&D1=0x00&D2=0x05", "D0=0x00&D1=0x80&D5=0x01");
        String day = PlaybackCgiRecordData.getEventDateData(2026, 12, 16);
        assertEquals(1440, day.length());
        assertEquals("111", "" + day.charAt(15) + day.charAt(16) + day.charAt(18));
        assertEquals(3, day.chars().filter(c -> c == '1').count());
    }
}
