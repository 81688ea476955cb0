/*
 * Wraps a user object with a sortable first-character field; equals compares by the wrapped user's
 * name and also accepts an unwrapped user.
 */
package com.ys.pharmacist.util.im;

import com.gotye.api.GotyeUser;

public class GotyeUserProxy {

	public GotyeUser gotyeUser;
	public String firstChar;

	public GotyeUserProxy(GotyeUser gotyeUser) {
		this.gotyeUser = gotyeUser;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof GotyeUserProxy) {
			o = ((GotyeUserProxy) o).gotyeUser;
		}
		if (o == null || !(o instanceof GotyeUser)) {
			return false;
		}
		GotyeUser other = (GotyeUser) o;
		return other.getName().equals(this.gotyeUser.getName());
	}
}
