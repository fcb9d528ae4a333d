package com.lanlatro.quanquan;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ShellTest extends AppTest {

    @Test
    public void launchFillsChosenTab() {
        MainActivity main = open(MainActivity.class);
        assertTrue(texts(main).contains("热门推荐"));
    }
}
