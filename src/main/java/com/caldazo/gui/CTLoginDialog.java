package com.caldazo.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.jaas.RoleHelper;
import com.caldazo.jaas.ldap.policy.PasswordPolicyBroker;
import com.caldazo.jaas.ldap.policy.PasswordPolicyResponse;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * The desktop's login: binds to the directory as the user and applies the password policy. A wrong
 * or expired password is refused (the dialog stays open); an expiring one is warned about.
 */
final class CTLoginDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final CTLogger logger = LoggingManager.getLogger(CTLoginDialog.class);

	private final CTUILocalResource resource = new CTUILocalResource();
	private final Properties ldapProps;
	private final JTextField user = new JTextField(16);
	private final JPasswordField password = new JPasswordField(16);
	private final JLabel message = new JLabel(" ");
	private final JButton ok = new JButton(resource.loadString("login.ok"));
	private final JButton cancel = new JButton(resource.loadString("login.cancel"));
	private boolean accepted = false;

	CTLoginDialog(Properties ldapProps) {
		super((java.awt.Frame) null, true);
		this.ldapProps = ldapProps;
		setName("login");
		setTitle(resource.loadString("login.title"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		user.setName("user");
		password.setName("password");
		message.setName("message");
		JPanel fields = new JPanel(new GridLayout(2, 2, 6, 6));
		fields.add(new JLabel(resource.loadString("login.user")));
		fields.add(user);
		fields.add(new JLabel(resource.loadString("login.password")));
		fields.add(password);
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		JPanel content = new JPanel(new BorderLayout(6, 6));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(fields, BorderLayout.NORTH);
		content.add(message, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(ok);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				attempt();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Shows the dialog until the user is in or gives up.
	 * @return true when the user is logged in
	 */
	static boolean login(final Properties ldapProps) {
		final boolean[] accepted = new boolean[1];
		Runnable show = new Runnable() {
			public void run() {
				CTLoginDialog dialog = new CTLoginDialog(ldapProps);
				dialog.setVisible(true);
				accepted[0] = dialog.accepted;
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			show.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(show);
			} catch (InterruptedException | InvocationTargetException e) {
				logger.error(e);
			}
		}
		return accepted[0];
	}

	/**
	 * One try with the fields' values. On success the roles are in RoleHelper and the dialog closes;
	 * otherwise the reason is shown in the dialog.
	 */
	void attempt() {
		String uid = user.getText().trim();
		String pwd = new String(password.getPassword());
		// An empty password would make an anonymous bind, which the directory accepts.
		if (uid.length() == 0 || pwd.length() == 0) {
			refuse(resource.loadString("login.refused.empty"));
			return;
		}
		try {
			PasswordPolicyResponse response = PasswordPolicyBroker.connect(ldapProps, uid, pwd);
			if (response.isPwdExpired()) {
				refuse(response.toString());
				return;
			}
			if (response.isPwdExpiring()) {
				JOptionPane.showMessageDialog(this, response.toString(), resource.loadString("login.expiring.title"),
						JOptionPane.WARNING_MESSAGE);
			}
			RoleHelper.getRoleHelper().setRoles(CTToolkit.readRoles(ldapProps, uid, pwd));
			accepted = true;
			dispose();
		} catch (AuthenticationException e) {
			refuse(PasswordPolicyBroker.processAuthenticationException(e));
		} catch (NamingException e) {
			logger.error(e);
			refuse(resource.loadString("login.ldap.error") + " " + e.getMessage());
		}
	}

	private void refuse(String text) {
		message.setText(text);
		password.setText("");
	}
}
