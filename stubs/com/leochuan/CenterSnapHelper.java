// Stand-in for the leochuan library's CenterSnapHelper (not served): androidx's LinearSnapHelper
// snaps the nearest item to the centre.
package com.leochuan;

import androidx.recyclerview.widget.LinearSnapHelper;

public class CenterSnapHelper extends LinearSnapHelper {
}
