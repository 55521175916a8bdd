<%@ page contentType="text/html" %>
<div class="password-state">
  <p><%= request.getAttribute("message") %></p>
<% if (request.getAttribute("usermgmt") != null) { %>
  <p><a href="<%= request.getAttribute("usermgmt") %>" target="_blank">Change password</a></p>
<% } %>
<% if (request.getAttribute("mainPage") != null) { %>
  <p><a href="<%= request.getAttribute("mainPage") %>">Continue</a></p>
<% } %>
</div>
