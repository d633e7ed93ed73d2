package com.elnenia.cmn;

import java.io.Serializable;

/**
 * A WordPress page; MainActivity keeps pages by id.
 */
public class Page implements Serializable {
    private static final long serialVersionUID = 1L;
}
