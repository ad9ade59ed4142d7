/*
 * A dialog type that adds nothing to JDialog itself.
 */
package com.obbenix.tools;

import javax.swing.JDialog;

public class GbxLongWarning extends JDialog{
}
